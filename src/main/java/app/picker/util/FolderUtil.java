package app.picker.util;

import android.text.TextUtils;

import app.picker.data.store.KeyValueStore;
import app.picker.data.store.StoreKeys;

import java.io.File;

/**
 * 相册封面文件的位置。封面是一张明文图片, 放在 TEMP_DIR/.cover/ 下 (与显示用副本同在 .nomedia 目录),
 * 路径记在该相册的 KeyValueStore 记录里, 所以相册改名时随记录一起迁移。
 */
public class FolderUtil {
    /**
     * Appended without a separator, so this relies on TEMP_DIR ending in one.
     */
    private static final String COVER_DIR = CachePaths.TEMP_DIR + ".cover";

    /**
     * 为相册生成新的封面路径并记下; 旧封面文件随之删除。每次的文件名都不同, 图片缓存不会显示旧封面。
     *
     * @param folderPath 相册目录
     * @return 新封面文件的路径 (文件尚未写入)
     */
    public static String buildPath(String folderPath) {
        // The cover path is stored per album, under a key derived from the album's folder path.
        String key = StoreKeys.of(folderPath);
        String old = KeyValueStore.getString(key, "");
        if (!TextUtils.isEmpty(old)) {
            FileUtil.delete(old);
        }
        File dir = new File(COVER_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, "cover_" + System.currentTimeMillis()).getAbsolutePath();
        // The path is recorded before the file exists; the caller must write the image there.
        KeyValueStore.putString(key, path);
        return path;
    }
}
