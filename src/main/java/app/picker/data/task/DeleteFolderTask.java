package app.picker.data.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.common.AppPrefs;
import app.picker.data.store.KeyValueStore;
import app.picker.data.store.StoreKeys;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.PrefsHelper;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.io.File;

/**
 * 删除整个相册及其中的隐藏条目: 每个条目的明文副本、解密缓存与索引, 隐藏数 encode_num 逐个减一,
 * 相册封面文件, 最后是相册目录。封面记录由调用方移除。回调在主线程上。
 */
public class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {
    private final ImageFolder folder;
    private final Callback callback;

    public interface Callback {
        void onDeleted(boolean success);
    }

    public DeleteFolderTask(ImageFolder folder, Callback callback) {
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A null folder or empty dir reports failure without deleting anything.
        String dirPath = folder == null ? null : folder.getDir();
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String key = file.getName();
                // Same filter as AlbumLoader, so only files that could be listed as entries are
                // touched.
                if (!file.isFile() || key.startsWith(".")) {
                    continue;
                }
                FileUtil.delete(CachePaths.TEMP_DIR + key);
                FileUtil.delete(CachePaths.DECODE_CACHE_DIR + File.separator + key);
                // Decremented only for keys that still had an index, so files without one do not
                // lower encode_num.
                if (PrefsHelper.getObject(App.appContext, key) != null) {
                    PrefsHelper.putObject(App.appContext, key, null);
                    AppPrefs.decrementEncodeNum();
                }
            }
        }
        // The cover file is deleted here; its record stays for the caller to remove.
        String cover = KeyValueStore.getString(StoreKeys.of(dirPath), "");
        if (!TextUtils.isEmpty(cover)) {
            FileUtil.delete(cover);
        }
        FileUtil.delete(dirPath);
        // Success means the directory is gone, whatever happened to single entries.
        return !dir.exists();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onDeleted(success);
        }
    }
}
