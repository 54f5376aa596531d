// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk), whose jar does not load on a JVM:
// it only records whether the SDK was initialised. No data is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
