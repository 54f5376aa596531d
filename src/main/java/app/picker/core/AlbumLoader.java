package app.picker.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.picker.core.task.AppThreadPool;
import app.picker.util.CachePaths;
import app.picker.util.PrefsHelper;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 读取一个相册目录中的隐藏条目。目录里每个文件 {@code <键>} 通过 PrefsHelper 的索引
 * (键 → LocalThumbnailBean) 还原成 ThumbnailBean; 没有索引的文件不列出。
 */
public class AlbumLoader {
    /**
     * Results are posted here so the callback always runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onFolderLoaded(ImageFolder folder);
    }

    /**
     * 在后台读取, 在主线程回调; 目录不存在时回调 null。
     */
    public static void loadFolder(Context context, Callback callback, String dir) {
        // Only the application context is captured by the background task, so no Activity is held
        // while loading.
        Context appContext = context.getApplicationContext();
        AppThreadPool.getInstance().getExecutor().execute(() -> {
            // An empty dir is treated like a missing directory and gives null.
            ImageFolder folder = TextUtils.isEmpty(dir) ? null : readFolder(appContext, new File(dir));
            MAIN.post(() -> callback.onFolderLoaded(folder));
        });
    }

    /**
     * 同步读取相册: data 为条目 (最近隐藏的在前), count 为条目数, firstThumbnailBean 为第一个条目。
     * 条目的 path 为原文件路径, tempPath 为明文副本, uri 指向相册里的加密副本, sourceType 为 DECODE。
     *
     * @return 目录不存在时为 null
     */
    public static ImageFolder readFolder(Context context, File dir) {
        if (!dir.isDirectory()) {
            return null;
        }
        ImageFolder folder = new ImageFolder();
        folder.setDir(dir.getAbsolutePath());
        folder.setName(dir.getName());
        ArrayList<ThumbnailBean> data = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            // Newest modification first, so the most recently hidden entry is data[0] and becomes
            // firstThumbnailBean.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                String key = file.getName();
                // Skips subdirectories and dot files such as .nomedia. The file name is the key
                // used by the index and the copies.
                if (!file.isFile() || key.startsWith(".")) {
                    continue;
                }
                Object stored = PrefsHelper.getObject(context, key);
                // Files with no index entry, or an index of another type, are left in place but
                // not listed.
                if (!(stored instanceof LocalThumbnailBean)) {
                    continue;
                }
                LocalThumbnailBean local = (LocalThumbnailBean) stored;
                ThumbnailBean bean = new ThumbnailBean();
                bean.setPath(local.getPath());
                bean.setDate(local.getDate());
                bean.setType(local.getType());
                bean.setDuration(local.getDuration());
                // The plain copy may not exist yet; DecodeHelper decrypts it on demand from uri.
                bean.setTempPath(new File(CachePaths.TEMP_DIR, key).getAbsolutePath());
                bean.setSourceType(ThumbnailBean.DECODE);
                bean.setUri(Uri.fromFile(file));
                data.add(bean);
            }
        }
        folder.setData(data);
        folder.setCount(data.size());
        if (!data.isEmpty()) {
            folder.setFirstThumbnailBean(data.get(0));
        }
        return folder;
    }
}
