// Stand-in for the third-party startup SDK (app.startup.sdk): the service is not rebuilt; start()
// only records that the app started it, with which app id and how often.
package app.startup.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class StartupSdk {
    private static volatile String appId;
    private static volatile int startCount;

    public static synchronized void start(WeakReference<Activity> activity, String appId) {
        StartupSdk.appId = appId;
        startCount++;
    }

    public static boolean isStarted() {
        return startCount > 0;
    }

    public static int getStartCount() {
        return startCount;
    }

    public static String getAppId() {
        return appId;
    }
}
