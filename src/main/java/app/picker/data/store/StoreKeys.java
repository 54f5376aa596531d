package app.picker.data.store;

import android.text.TextUtils;

import java.io.File;

/**
 * KeyValueStore 的键: 相册目录的绝对路径 (去掉多余的分隔符)。
 * ImageFolder.getDir() 本身就是绝对路径, 所以直接用目录路径作键的调用与这里得到的键一致。
 */
public class StoreKeys {

    public static String of(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        // File drops duplicate and trailing slashes: "/a//b/" becomes "/a/b".
        return new File(dir).getAbsolutePath();
    }
}
