/*
 * Wraps one private SharedPreferences file behind typed getters and setters for app flags,
 * counters and login data. All reads and writes go through getPref and putPref, which choose the
 * storage type from the runtime class of the default or the value. Login details are kept as a
 * LoginBean string that is parsed back with Gson on each read. Every write ends in
 * EditorCompat.applyEditor. Methods without a Context parameter use App.appContext, so that must
 * be set before they run.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.SplashActivity;
import com.meltenix.vectormm.bean.LoginBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppPrefs {

    /**
     * Every method opens this same file, so clearPrefs wipes all keys listed below at once.
     */
    private static final String PREFS_NAME = "vector_mm";
    public static final String KEY_SHOW_POLICY = "show_policy";
    public static final String KEY_SHOW_POLICY_AGREE = "show_policy_agree";
    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_IS_DISGUISE = "is_disguise";
    public static final String KEY_IS_PWD_SET = "is_pwd_set";
    public static final String KEY_CALCULATOR_PWD = "calculator_pwd";
    public static final String KEY_SHOW_PWD_NOTIFY = "show_pwd_notify";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_LOGIN_INFO = "login_info";
    public static final String KEY_DIALOG_EXPORT = "dialog_export";
    public static final String KEY_DIALOG_DELETE = "dialog_delete";
    public static final String KEY_DIALOG_DISGUISE = "dialog_disguise";
    /**
     * The stored key strings differ from the constant names, and changing a string would leave
     * data saved under the old key unreadable.
     */
    public static final String KEY_KEYBOARD_MM = "smxc_keyboard_mm";
    public static final String KEY_YZM = "smxc_yzm";
    public static final String KEY_XCSX = "smxc_xcsx";
    public static final String KEY_XCYC = "smxc_xcyc";
    public static final String KEY_XCXS = "smxc_xcxs";
    public static final String KEY_SHOW_PWD = "is_show_pwd";
    public static final String KEY_FROM_BACKGROUND = "is_from_background";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_ENCODE_NUM = "encode_num";
    public static final String KEY_LAUNCH_NUM = "LAUNCH_NUM";
    public static final String KEY_ADV_LAUNCH_NUM = "ADV_LAUNCH_NUM";

    /**
     * Log lines from saveLoginInfo therefore appear under the splash activity's class name.
     */
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * The same flag is written to two keys, so isFromBackground and isShowPwd agree until
     * setShowPwd is called on its own.
     */
    public static void setBackgroundState(Context context, boolean isFromBackground) {
        setFromBackground(context, isFromBackground);
        setShowPwd(context, isFromBackground);
    }

    public static void setXcycEnabled(Context context, boolean enabled) {
        putPref(context.getApplicationContext(), KEY_XCYC, enabled);
    }

    public static void setYzmEnabled(Context context, boolean enabled) {
        putPref(context.getApplicationContext(), KEY_YZM, enabled);
    }

    public static void setKeyboardPassword(Context context, String password) {
        putPref(context.getApplicationContext(), KEY_KEYBOARD_MM, password);
    }

    public static void setXcsxEnabled(Context context, boolean enabled) {
        putPref(context.getApplicationContext(), KEY_XCSX, enabled);
    }

    public static void setShowPwd(Context context, boolean value) {
        putPref(context.getApplicationContext(), KEY_SHOW_PWD, value);
    }

    public static void setXcxsEnabled(Context context, boolean enabled) {
        putPref(context.getApplicationContext(), KEY_XCXS, enabled);
    }

    /**
     * The count never drops below zero: a stored 3 becomes 2, while a stored 1, 0 or negative
     * value is written back as 0.
     */
    public static void decrementEncodeNum() {
        int num = (int) getPref(App.appContext, KEY_ENCODE_NUM, 0);
        if (num > 1) {
            num--;
            putPref(App.appContext, KEY_ENCODE_NUM, num);
        } else {
            putPref(App.appContext, KEY_ENCODE_NUM, 0);
        }

    }

    /**
     * There is no upper bound here; PickerLauncher subtracts this count from its free limit of 5,
     * so it directly shrinks the picker's allowance.
     */
    public static void incrementEncodeNum() {
        int num = (int) getPref(App.appContext, KEY_ENCODE_NUM, 0);
        num++;
        putPref(App.appContext, KEY_ENCODE_NUM, num);
    }

    /**
     * The clear goes through EditorCompat, so it is asynchronous whenever apply is available.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    /**
     * The login bean is reset to a fresh LoginBean's string rather than removed, so getLoginInfo
     * keeps finding a stored value to parse.
     */
    public static void clearLogin(){
        putPref(App.appContext, PickerLauncher.LOGIN_TOKEN_KEY,"");
        putPref(App.appContext, KEY_IS_LOGIN,false);
        putPref(App.appContext, KEY_LOGIN_INFO,new LoginBean().toString());
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return p.contains(key);
    }

    /**
     * The type of defValue picks the getter; any other type, including null, returns null. The
     * stored type must match, for example isDisguised reads an Integer, so KEY_IS_DISGUISE has to
     * be saved as an int or SharedPreferences throws ClassCastException.
     */
    public static Object getPref(Context context, String key, Object defValue) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return p.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return p.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return p.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return p.getLong(key, (Long) defValue);
        } else {
            return null;
        }
    }

    /**
     * The map holds every key in the file, including login and password entries.
     */
    public static Map<String, ?> getAllPrefs(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return p.getAll();
    }

    public static boolean isFromBackground(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_FROM_BACKGROUND, false);
    }

    public static int getEncodeNum() {
        return (int) getPref(App.appContext, KEY_ENCODE_NUM, 0);
    }

    public static String getKeyboardPassword(Context context) {
        return (String) getPref(context.getApplicationContext(), KEY_KEYBOARD_MM, "");
    }

    public static boolean isShowPwd(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_SHOW_PWD, false);
    }

    /**
     * Each call reads the string again and parses a new LoginBean; when nothing is saved, the
     * default bean's string is parsed instead.
     */
    public static LoginBean getLoginInfo() {
        String loginJson = (String) getPref(App.appContext, KEY_LOGIN_INFO, new LoginBean().toString());
        return new Gson().fromJson(loginJson, LoginBean.class);
    }

    /**
     * Concatenating with an empty string turns the numeric uid into text.
     */
    public static String getUidString() {
        return "" + AppPrefs.getLoginInfo().getUid();
    }

    /**
     * A uid of 0 means no user; isLoggedIn makes the same check, while isLogin reads the separate
     * boolean flag.
     */
    public static boolean hasUserId() {
        return AppPrefs.getLoginInfo().getUid() != 0;
    }

    /**
     * The flag is stored as an int, and any nonzero value counts as disguised.
     */
    public static boolean isDisguised() {
         return (Integer) getPref(App.appContext, KEY_IS_DISGUISE, 0) != 0;
    }

    public static boolean isXcycEnabled(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_XCYC, false);
    }

    public static boolean isXcxsEnabled(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_XCXS, false);
    }

    public static boolean isLoggedIn() {
       return AppPrefs.getLoginInfo().getUid() != 0;
    }

    public static boolean isLogin(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_IS_LOGIN, false);
    }

    public static boolean isYzmEnabled(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_YZM, false);
    }

    public static boolean isXcsxEnabled(Context context) {
        return (boolean) getPref(context.getApplicationContext(), KEY_XCSX, false);
    }

    /**
     * The token comes from the parsed login bean, not from LOGIN_TOKEN_KEY; both a null and an
     * empty token count as absent.
     */
    public static boolean hasToken(Context context) {
        String loginJson = (String) getPref(context.getApplicationContext(), AppPrefs.KEY_LOGIN_INFO, new LoginBean().toString());
        String token = new Gson().fromJson(loginJson, LoginBean.class).getToken();
        return !TextUtils.isEmpty(token);
    }

    public static boolean isVip() {
        return AppPrefs.getLoginInfo().getIsVip();
    }

    /**
     * The value's runtime class picks the editor method; a null value reaches value.toString() and
     * throws NullPointerException.
     */
    public static void putPref(Context context, String key, Object value) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString text, so getPref can only read them back
            // through a String default.
            editor.putString(key, value.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    public static void removePref(Context context, String key) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    /**
     * The token and login flag are written first. The stored bean is then merged: eight fields
     * from info are copied onto it, and any other fields it already held are kept.
     */
    public static void saveLoginInfo(LoginBean info){
        Log.d(TAG, "login info: uid=" + info.getUid());
        putPref(App.appContext, PickerLauncher.LOGIN_TOKEN_KEY, info.getToken());
        putPref(App.appContext, KEY_IS_LOGIN, true);
        //只替换需要变更的字段
        String loginJson = (String) getPref(App.appContext, KEY_LOGIN_INFO, new LoginBean().toString());
        LoginBean oldBean = new Gson().fromJson(loginJson, LoginBean.class);
        oldBean.setUid(info.getUid());
        oldBean.setMobile(info.getMobile());
        oldBean.setNickname(info.getNickname());
        oldBean.setAvatar(info.getAvatar());
        oldBean.setToken(info.getToken());
        oldBean.setIsVip(info.getIsVip());
        oldBean.setVipExpireDate(info.getVipExpireDate());
        oldBean.setVipExpireText(info.getVipExpireText());
        putPref(App.appContext, KEY_LOGIN_INFO, oldBean.toString());
    }

    public static void setFromBackground(Context context, boolean isFromBg) {
        putPref(context.getApplicationContext(), KEY_FROM_BACKGROUND, isFromBg);
    }

    /**
     * Looks up Editor.apply once by reflection when the class loads, and falls back to the
     * synchronous commit when the method is missing or the call fails.
     */
    public static class EditorCompat {
        private static final Method applyMethod = findApplyMethod();

        private EditorCompat() {

        }

        /**
         * When apply succeeds the method returns at once, so commit never runs as well; any caught
         * reflection error falls through to commit.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
            //兼容回退
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                // getMethod finds only public methods; a missing one yields null, and applyEditor
                // then uses commit.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

    }
}
