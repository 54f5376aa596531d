/*
 * Reads and writes values in one private SharedPreferences file, and stores whole objects there by
 * serializing them with Java object streams and Base64-encoding the bytes into a string. Every
 * method opens the file lazily into the shared static prefs field, so the Context passed to the
 * first call is the one used and later Context arguments are ignored. Writes use commit, so they
 * finish synchronously before the method returns.
 */
package app.picker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefsHelper {
    private static final String PREF_NAME = "smxc_hash";
    /**
     * Cached handle, null until the first call of any method below.
     */
    private static SharedPreferences prefs;


    public static void clearAll(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // Removes every key in the file, including objects stored by putObject.
        prefs.edit().clear().commit();
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(name, defaultValue);
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(name, defaultValue);
    }

    public static int getInt(Context context, String name, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(name, defaultValue);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getLong(name, defaultValue);
    }

    public static String getString(Context context, String name, String defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(name, defaultValue);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // commit blocks until the write is done; its boolean result is dropped here, unlike in
        // putObject.
        prefs.edit().putBoolean(name, value).commit();
    }

    public static void putFloat(Context context, String name, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(name, value).commit();
    }

    public static void putInt(Context context, String name, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(name, value).commit();
    }

    public static void putLong(Context context, String name, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(name, value).commit();
    }

    public static void putString(Context context, String name, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(name, value).commit();
    }

    public static boolean putObject(Context context, String key, Object object) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // A null object deletes the key, so a later getObject for it returns null.
        if (object == null) {
            return prefs.edit().remove(key).commit();
        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                // The object and its fields must be Serializable; otherwise writeObject throws an
                // IOException and false is returned without touching the stored value.
                oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            try {
                baos.close();
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The Base64 text replaces any earlier value under the key, and the result of commit
            // reports whether it was saved.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, objectStr);
            return editor.commit();
        }
    }

    private static String TAG = "k";

    public static Object getObject(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        try {
            // A missing key reads as the empty string and yields null, the same as a removed one.
            String wordBase64 = prefs.getString(key, "");
            if (wordBase64 == null || wordBase64.equals("")) {
                return null;
            }
            // 将base64格式字符串还原成byte数组
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            // Any failure here, such as a key holding a non-string value, text that is not Base64,
            // or a class that no longer matches the stored bytes, is caught below and turned into
            // null.
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 将byte数组还原成对象
            Object obj = ois.readObject();
            bais.close();
            ois.close();
            // Callers must cast the result to the type that was stored.
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
