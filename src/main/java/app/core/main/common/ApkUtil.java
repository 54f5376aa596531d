package app.core.main.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.common.LogUtil;
import app.crypto.CipherUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * apk 校验与安装
 */
public class ApkUtil {
    private static final String TAG = "ApkUtil";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * 文件内容的 MD5 是否与 md5（十六进制，不区分大小写）一致
     */
    public static boolean checkMd5(File file, String md5) {
        // A missing file or an absent expected hash always fails, so an unknown hash never passes.
        if (file == null || !file.isFile() || md5 == null || md5.isEmpty()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large apk is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The expected value is trimmed and compared case-insensitively against the hex
            // digest.
            return CipherUtil.toHex(digest.digest()).equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.warn(TAG, "md5 error : " + e);
            return false;
        }
    }

    /**
     * 调起系统安装界面，返回是否成功调起
     */
    public static boolean install(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // 7.0 起不允许把 file:// Uri 交给其他应用，经 FileProvider（清单中的 .fileprovider）转成 content://
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file)
                    : Uri.fromFile(file);
            intent.setDataAndType(uri, APK_MIME);
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) { // 无安装器，或文件不在 FileProvider 配置的目录中
            LogUtil.warn(TAG, "install error : " + e);
            return false;
        }
    }
}
