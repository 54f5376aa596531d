// Stand-in for the MobTech MobSDK (com.mob): the SDK is not bundled. submitPolicyGrantResult only
// records the user's privacy-policy consent (readable through isPolicyGranted) and reports
// completion; nothing is sent anywhere.
package com.mob;

/**
 * Records whether the user granted the privacy policy.
 */
public class MobSDK {

    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The last consent submitted (false until submitPolicyGrantResult is called). */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
