package app.picker.core.crypto;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.picker.core.codec.FileKeys;
import app.picker.core.task.AppThreadPool;
import app.picker.util.CachePaths;
import app.picker.util.FileUtil;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.io.IOException;

/**
 * 隐藏条目的解密显示: 保证条目的明文副本 (tempPath) 存在, 不在时从相册里的加密副本
 * (ThumbnailBean.getUri() 指向的文件) 解密出来, 然后交给回调; 界面从 tempPath 读取显示。
 */
public class DecodeHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 解密回调。onDecodeStart 在调用线程上; 需要解密时 onDecodeSuccess / onDecodeFailed 在主线程上,
     * 明文副本已在时 onDecodeSuccess 直接在调用线程上。
     */
    public interface DecodeCallback {
        void onDecodeSuccess(EncryptBean bean);

        void onDecodeFailed(String path);

        void onDecodeStart();
    }

    /**
     * 解出图片 (也用于宫格缩略图与视频封面)。
     *
     * @param view 将显示结果的控件; 这里不操作它, 由回调负责显示
     */
    public static void decodeImage(Context context, ThumbnailBean bean, View view, DecodeCallback callback) {
        decode(bean, callback);
    }

    /**
     * 解出 GIF; 与 decodeImage 相同, 回调里用 Glide 播放 tempPath。
     */
    public static void decodeGif(Context context, ThumbnailBean bean, View view, DecodeCallback callback) {
        decode(bean, callback);
    }

    private static void decode(ThumbnailBean bean, DecodeCallback callback) {
        callback.onDecodeStart();
        // Key comes from the original path, so the decode cache name matches the one CodecManager
        // set when hiding.
        String key = FileKeys.getKey(bean.getPath());
        String tempPath = bean.getTempPath();
        Uri uri = bean.getUri();
        // Path of the encrypted album copy; null when the bean has no uri.
        String albumPath = uri == null ? null : uri.getPath();
        EncryptBean result = new EncryptBean(tempPath, CachePaths.DECODE_CACHE_DIR + File.separator + key,
                bean.getPath(), bean.getDate(), albumPath);
        // An existing plain copy is reused without decrypting. The callback then runs on the
        // calling thread.
        if (FileUtil.exists(tempPath)) {
            callback.onDecodeSuccess(result);
            return;
        }
        // Without a target path or an encrypted copy nothing can be decrypted. Reports the album
        // path when known, else the original path.
        if (TextUtils.isEmpty(tempPath) || !FileUtil.exists(albumPath)) {
            callback.onDecodeFailed(TextUtils.isEmpty(albumPath) ? bean.getPath() : albumPath);
            return;
        }
        // Decrypts off the main thread and reports back on it.
        AppThreadPool.getInstance().getExecutor().execute(() -> {
            boolean ok = decryptToTemp(new File(albumPath), new File(tempPath));
            MAIN.post(() -> {
                if (ok) {
                    callback.onDecodeSuccess(result);
                } else {
                    callback.onDecodeFailed(albumPath);
                }
            });
        });
    }

    /**
     * 先解密到同目录的临时文件, 再改名为 temp, 同一条目被同时解密时也不会读到写了一半的文件。
     */
    private static boolean decryptToTemp(File album, File temp) {
        ensureTempDir();
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File part;
        try {
            // Unique name in the same directory, so concurrent decodes of one entry write separate
            // files and the rename stays on one filesystem.
            part = File.createTempFile(temp.getName(), ".part", parent);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!FileCrypto.decrypt(album, part)) {
            part.delete();
            return false;
        }
        // If another decode already produced temp, its file is kept and this one dropped. After a
        // successful rename, part no longer exists and the delete does nothing.
        if (temp.exists() || part.renameTo(temp)) {
            part.delete();
            return true;
        }
        part.delete();
        return false;
    }

    /**
     * 建好明文副本目录 TEMP_DIR 以及其中的 .nomedia, 让图库不扫描这些副本。
     */
    public static void ensureTempDir() {
        File dir = new File(CachePaths.TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File nomedia = new File(CachePaths.NOMEDIA_FILE);
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
