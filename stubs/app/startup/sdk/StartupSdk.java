// Stand-in for the third-party startup SDK (app.startup.sdk): the service is not rebuilt; start()
// does nothing.
package app.startup.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class StartupSdk {

    public static void start(WeakReference<Activity> activity, String appId) {
    }
}
