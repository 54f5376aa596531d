package app.secure.prefs.encrypted;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.AesUtil;
import app.picker.util.StringHelper;

/**
 * 加密的 SharedPreferences：值用 AesUtil 加密后保存，16 位密钥由密码的 MD5 派生
 */
public class SecurePrefs {
    private static final String PREFS_NAME = "secure_prefs";

    private final SharedPreferences prefs;
    private final String key;

    private SecurePrefs(Context context, String password) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key is the first 16 characters of StringHelper.md5(password), so a different
        // password gives a different key for the same stored values.
        key = StringHelper.md5(password).substring(0, 16);
    }

    /**
     * 不存在或无法解密时返回 defValue
     */
    public String getString(String name, String defValue) {
        String stored = prefs.getString(name, null);
        if (stored == null) {
            return defValue;
        }
        // A null result from decrypt is treated like a missing value.
        String plain = AesUtil.decrypt(stored, key);
        return plain == null ? defValue : plain;
    }

    /**
     * Each call wraps a new editor; nothing is written until that editor's apply().
     */
    public Editor edit() {
        return new Editor(prefs.edit());
    }

    /**
     * 写入时加密
     */
    public class Editor {
        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String name, String value) {
            // Null removes the entry instead of storing an encrypted null.
            if (value == null) {
                editor.remove(name);
            } else {
                editor.putString(name, AesUtil.encrypt(value, key));
            }
            return this;
        }

        public void apply() {
            // SharedPreferences.apply writes to disk asynchronously.
            editor.apply();
        }
    }

    public static class Builder {
        private final Context context;
        private String password;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public SecurePrefs build() {
            return new SecurePrefs(context, password);
        }
    }
}
