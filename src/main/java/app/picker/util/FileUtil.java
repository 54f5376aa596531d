package app.picker.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.meltenix.imagepicker.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: 判断存在、删除 (目录连同内容)、重命名与复制。
 * 路径参数可以为 null 或空串, 此时什么也不做。
 */
public class FileUtil {

    /**
     * A null or empty path counts as not existing.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件; 目录会连同其中的内容一起删除。不存在的路径视为已删除。
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A child that
     * cannot be deleted is not reported on its own, but the directory's delete then fails and
     * returns false.
     */
    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 重命名 (或在同一存储内移动) 文件或目录; 目标已存在时返回 false。
     */
    public static boolean rename(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        File from = new File(oldPath);
        File to = new File(newPath);
        // An existing target is never overwritten. renameTo reports other failures only through
        // its result, for example a move across storage volumes.
        if (!from.exists() || to.exists()) {
            return false;
        }
        return from.renameTo(to);
    }

    /**
     * 把 src 指向的内容复制到 dest (覆盖), 需要时创建上级目录。
     *
     * @param dest 目标文件路径
     * @param src  file:// 或 content:// 的来源
     */
    public static boolean copy(String dest, Uri src) {
        if (TextUtils.isEmpty(dest) || src == null) {
            return false;
        }
        InputStream in = null;
        try {
            String scheme = src.getScheme();
            // A Uri with no scheme is read as a plain file path.
            if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                in = new FileInputStream(src.getPath());
            } else {
                in = App.appContext.getContentResolver().openInputStream(src);
            }
            // ContentResolver.openInputStream can return null instead of throwing.
            if (in == null) {
                return false;
            }
            File target = new File(dest);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if it fails, the FileOutputStream below throws
                // and the catch handles it.
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing dest, so the copy replaces it.
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes dest after any IOException so that no partial copy is left behind.
            delete(dest);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
