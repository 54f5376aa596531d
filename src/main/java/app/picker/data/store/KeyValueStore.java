package app.picker.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltenix.imagepicker.base.App;

/**
 * 每个相册一条字符串记录 (目前存相册封面路径), 键为 {@link StoreKeys#of(String)} 得到的相册目录。
 * 相册改名时记录随之迁移, 删除相册或相册中的条目时移除。
 */
public class KeyValueStore {
    private static final String PREF_NAME = "smxc_album";

    private static SharedPreferences prefs() {
        return App.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit() blocks until written, so a read right after sees the value.
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
