package app.picker.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.picker.core.AlbumLoader;
import app.picker.core.task.AppThreadPool;
import app.picker.data.store.KeyValueStore;
import app.picker.data.store.StoreKeys;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 列出全部照片相册 (IMAGE_CACHE_DIR 下的目录) 或视频相册 (VIDEO_CACHE_DIR 下的目录)。
 */
public class FolderLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
    }

    /**
     * 在后台读取, 在主线程回调; 没有相册时回调空列表。每个相册带 dir、name、count 与 data;
     * firstThumbnailBean 是封面: 设过封面 (KeyValueStore 记录且文件在) 时是封面图, 否则是第一个条目。
     */
    public static void load(Context context, boolean isVideo, Callback callback) {
        Context appContext = context.getApplicationContext();
        String root = isVideo ? CachePaths.VIDEO_CACHE_DIR : CachePaths.IMAGE_CACHE_DIR;
        AppThreadPool.getInstance().getExecutor().execute(() -> {
            ArrayList<ImageFolder> folders = new ArrayList<>();
            // Only directories. Null when root is missing or unreadable, which gives an empty
            // list.
            File[] dirs = new File(root).listFiles(File::isDirectory);
            if (dirs != null) {
                // Sorted by name, so album order is the same across loads.
                Arrays.sort(dirs, (a, b) -> a.getName().compareTo(b.getName()));
                for (File dir : dirs) {
                    // Dot directories are hidden from the album list.
                    if (dir.getName().startsWith(".")) {
                        continue;
                    }
                    ImageFolder folder = AlbumLoader.readFolder(appContext, dir);
                    // The cover record is keyed by the absolute album path, the same key
                    // DeleteFolderTask reads.
                    String cover = KeyValueStore.getString(StoreKeys.of(folder.getDir()), "");
                    // A recorded cover whose file is gone falls back to the first entry.
                    if (!TextUtils.isEmpty(cover) && FileUtil.exists(cover)) {
                        ThumbnailBean coverBean = new ThumbnailBean();
                        coverBean.setPath(cover);
                        // tempPath is the cover file itself, so a decode finds it present and
                        // shows it without decrypting.
                        coverBean.setTempPath(cover);
                        coverBean.setUri(Uri.fromFile(new File(cover)));
                        coverBean.setSourceType(ThumbnailBean.DECODE);
                        folder.setFirstThumbnailBean(coverBean);
                    }
                    folders.add(folder);
                }
            }
            MAIN.post(() -> callback.onFoldersLoaded(folders));
        });
    }
}
