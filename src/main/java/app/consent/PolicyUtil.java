/*
 * Records privacy-policy consent by reporting a grant to MobSDK and storing boolean flags in app
 * preferences. setPolicyAgreed and markPolicyShown share the show_policy_agree key.
 */
package app.consent;

import android.content.Context;

import app.common.AppPrefs;

import com.mob.MobSDK;

public class PolicyUtil {
    /**
     * 同意授权隐私合规
     */
    public static void submitPolicyGrant() {
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * 记录用户是否同意隐私政策
     */
    public static void setPolicyAgreed(Context context, boolean agreed) {
        AppPrefs.putPref(context, "show_policy_agree", agreed);
    }

    /**
     * 标记应用已展示隐私弹框并已同意
     */
    public static void markPolicyShown(Context context) {
        AppPrefs.putPref(context, "show_policy", true);
        // Writes the same key as setPolicyAgreed, so after this call the agreed flag reads true
        // whatever it held before.
        AppPrefs.putPref(context, "show_policy_agree", true);
    }
}
