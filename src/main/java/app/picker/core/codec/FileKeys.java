package app.picker.core.codec;

import android.text.TextUtils;

/**
 * 隐藏条目的键: 原文件的文件名 (路径最后一段)。
 * 相册副本 {@code <相册>/<键>}、显示用副本 {@code TEMP_DIR/<键>}、解密缓存 {@code Decode/<键>}
 * 与 PrefsHelper 中的索引都用这个键。
 */
public class FileKeys {

    /**
     * @return 文件名; 路径为空或以 "/" 结尾时返回 ""
     */
    public static String getKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no '/' the index is -1, so "a.jpg" stays "a.jpg"; "/x/a.jpg" also gives "a.jpg".
        int index = path.lastIndexOf('/');
        if (index == path.length() - 1) {
            return "";
        }
        return path.substring(index + 1);
    }
}
