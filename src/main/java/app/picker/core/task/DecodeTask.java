package app.picker.core.task;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import app.picker.core.codec.FileKeys;
import app.picker.core.crypto.DecodeHelper;
import app.picker.core.crypto.FileCrypto;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;
import app.picker.util.PrefsHelper;

import com.meltenix.imagepicker.base.App;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import java.io.File;

/**
 * 还原一个隐藏条目: 把文件写回原路径 (先写到解密缓存 Decode/&lt;键&gt;, 再移到原路径),
 * 然后删掉隐藏副本 (明文副本、相册里的加密副本) 与索引。回调都在执行本任务的线程上。
 */
public class DecodeTask implements Runnable {
    private final DecodeHelper.DecodeCallback callback;
    private final EncryptBean bean;
    private final boolean decodeAlbumPath;

    /**
     * @param decodeAlbumPath true: 从相册里的加密副本 (albumPath) 解密; false: 从明文副本 (tempPath) 复制
     */
    public DecodeTask(DecodeHelper.DecodeCallback callback, EncryptBean bean, boolean decodeAlbumPath) {
        this.callback = callback;
        this.bean = bean;
        this.decodeAlbumPath = decodeAlbumPath;
    }

    @Override
    public void run() {
        // run() is called inline, so every callback arrives on the caller's thread.
        callback.onDecodeStart();
        if (restore()) {
            // Hidden copies and the index are cleared only after the file is back in place. On
            // failure everything is kept for a retry.
            FileUtil.delete(bean.getTempPath());
            FileUtil.delete(bean.getAlbumPath());
            FileUtil.delete(bean.getEncodePath());
            // Null clears the index entry, so AlbumLoader stops listing this key.
            PrefsHelper.putObject(App.appContext, FileKeys.getKey(bean.getOriginalPath()), null);
            // Lets the gallery pick up the restored file.
            MediaScannerConnection.scanFile(App.appContext, new String[]{bean.getOriginalPath()}, null, null);
            callback.onDecodeSuccess(bean);
        } else {
            callback.onDecodeFailed(bean.getOriginalPath());
        }
    }

    private boolean restore() {
        String originalPath = bean.getOriginalPath();
        String key = FileKeys.getKey(originalPath);
        String sourcePath = decodeAlbumPath ? bean.getAlbumPath() : bean.getTempPath();
        // An empty key means the original path has no file name. Without the source file there is
        // nothing to restore.
        if (TextUtils.isEmpty(key) || !FileUtil.exists(sourcePath)) {
            return false;
        }
        // Falls back to Decode/<key> when the bean carries no encode path.
        String stagingPath = TextUtils.isEmpty(bean.getEncodePath())
                ? CachePaths.DECODE_CACHE_DIR + File.separator + key : bean.getEncodePath();
        File staging = new File(stagingPath);
        File stagingDir = staging.getParentFile();
        if (stagingDir != null && !stagingDir.exists()) {
            stagingDir.mkdirs();
        }
        // The album copy is decrypted; the plain copy is copied byte for byte.
        boolean written = decodeAlbumPath
                ? FileCrypto.decrypt(new File(sourcePath), staging)
                : FileUtil.copy(stagingPath, Uri.fromFile(new File(sourcePath)));
        if (!written) {
            return false;
        }
        File original = new File(originalPath);
        File parent = original.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // 不同存储之间改名会失败, 这时复制过去
        if (staging.renameTo(original)) {
            return true;
        }
        // Staging is removed whether or not the copy worked.
        boolean copied = FileUtil.copy(originalPath, Uri.fromFile(staging));
        staging.delete();
        return copied;
    }
}
