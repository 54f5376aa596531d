package app.picker.util;

import android.net.Uri;

import java.io.File;

/**
 * 文件路径与 Uri 的转换。
 */
public class UriUtil {

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
