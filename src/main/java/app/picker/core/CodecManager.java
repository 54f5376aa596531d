package app.picker.core;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.picker.core.codec.CodecListeners;
import app.picker.core.codec.FileKeys;
import app.picker.core.crypto.DecodeHelper;
import app.picker.core.crypto.FileCrypto;
import app.picker.core.task.AppThreadPool;
import app.picker.core.task.DecodeTask;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量隐藏 (加密) 与还原 (解密)。
 * <p>
 * 隐藏一个文件: 相册副本 {@code <相册>/<键>} 写入加密后的内容, 明文副本写到 {@code TEMP_DIR/<键>} 供显示,
 * 然后删除原文件。还原见 {@link DecodeTask}。一批条目在一个后台线程上依次处理,
 * 先调用一次列表回调的 onStart, 再为每个条目各回调一次。空列表不做任何回调。
 */
public class CodecManager {
    private static final CodecManager INSTANCE = new CodecManager();

    private CodecManager() {
    }

    public static CodecManager getInstance() {
        return INSTANCE;
    }

    /**
     * 转成可序列化的索引对象 (存入 PrefsHelper), 一一对应。
     */
    public List<LocalThumbnailBean> toLocalBeans(List<ThumbnailBean> beans) {
        List<LocalThumbnailBean> list = new ArrayList<>();
        for (ThumbnailBean bean : beans) {
            LocalThumbnailBean local = new LocalThumbnailBean();
            local.setPath(bean.getPath());
            local.setDate(bean.getDate());
            local.setType(bean.getType());
            // Stored as a string so the index stays serializable; a null uri stays null.
            local.setUri(bean.getUri() == null ? null : bean.getUri().toString());
            local.setTempPath(bean.getTempPath());
            local.setSourceType(bean.getSourceType());
            local.setDuration(bean.getDuration());
            list.add(local);
        }
        return list;
    }

    /**
     * @param beans EncryptBean 的 albumPath 是目标相册目录, originalPath 是要隐藏的文件;
     *              成功后 albumPath / tempPath / encodePath 改为该条目的三个副本路径
     */
    public void encodeList(List<EncryptBean> beans, CodecListeners.EncodeListListener listListener,
                           CodecListeners.EncodeItemListener itemListener) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // Copied so the caller can change its list while the batch runs.
        List<EncryptBean> batch = new ArrayList<>(beans);
        AppThreadPool.getInstance().getExecutor().execute(() -> {
            // Runs on the worker thread, not the caller's.
            listListener.onStart();
            for (EncryptBean bean : batch) {
                itemListener.onEncodeStart();
                // Entries run one after another; a failed entry does not stop the rest.
                String error = encode(bean);
                if (error == null) {
                    itemListener.onEncodeSuccess(bean);
                } else {
                    itemListener.onEncodeFailed(error, bean);
                }
            }
        });
    }

    /**
     * 还原: 相册里的加密副本在时从它解密, 否则从明文副本复制。
     *
     * @param beans EncryptBean(tempPath, Decode/键, originalPath, date, 相册/键)
     */
    public void decodeList(List<EncryptBean> beans, CodecListeners.DecodeListListener listListener,
                           DecodeHelper.DecodeCallback itemListener) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<EncryptBean> batch = new ArrayList<>(beans);
        AppThreadPool.getInstance().getExecutor().execute(() -> {
            listListener.onStart();
            for (EncryptBean bean : batch) {
                // Decrypts from the album copy when it exists, otherwise copies the plain copy.
                // The task runs inline, so entries finish in order on this thread.
                new DecodeTask(itemListener, bean, FileUtil.exists(bean.getAlbumPath())).run();
            }
        });
    }

    /**
     * @return null 表示成功, 否则为失败原因
     */
    private String encode(EncryptBean bean) {
        String originalPath = bean.getOriginalPath();
        String key = FileKeys.getKey(originalPath);
        // A path ending in "/" has no name to use as a key.
        if (key.isEmpty()) {
            return "no file name: " + originalPath;
        }
        File source = new File(originalPath);
        if (!source.isFile()) {
            return "file not found: " + originalPath;
        }
        File folder = new File(bean.getAlbumPath());
        // exists() is checked first so an existing album is not taken as a mkdirs failure.
        if (!folder.exists() && !folder.mkdirs()) {
            return "cannot create album: " + folder;
        }
        File album = new File(folder, key);
        // 相册里已有同名条目时不覆盖它的加密内容
        if (album.exists()) {
            return "already hidden: " + album;
        }
        DecodeHelper.ensureTempDir();
        File temp = new File(CachePaths.TEMP_DIR, key);
        // Size is read before the original is deleted.
        long size = source.length();
        // Encrypts before touching the original. encrypt removes dest on failure, so nothing is
        // left behind.
        if (!FileCrypto.encrypt(source, album)) {
            return "encrypt failed: " + originalPath;
        }
        // The album copy is undone so a retry is not rejected as "already hidden".
        if (!FileUtil.copy(temp.getAbsolutePath(), Uri.fromFile(source))) {
            album.delete();
            return "copy failed: " + originalPath;
        }
        // The original is deleted only after both copies are written. If it cannot be removed,
        // both copies are undone and the file stays visible only.
        if (!source.delete()) {
            album.delete();
            temp.delete();
            return "cannot remove original: " + originalPath;
        }
        // Tells the media store the original is gone, so it drops out of the gallery.
        MediaScannerConnection.scanFile(App.appContext, new String[]{originalPath}, null, null);
        bean.setOriginalSize(size);
        bean.setAlbumPath(album.getAbsolutePath());
        bean.setTempPath(temp.getAbsolutePath());
        // Only a path; the decode cache file is written when the entry is restored.
        bean.setEncodePath(CachePaths.DECODE_CACHE_DIR + File.separator + key);
        return null;
    }
}
