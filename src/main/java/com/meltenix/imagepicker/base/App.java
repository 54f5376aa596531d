/*
 * Decides whether the app as a whole is in the foreground or background by counting started
 * activities, and exposes the application context through a static field. onCreate sets
 * appContext, then runs the subclass's initialize(), then registers the lifecycle callback. That
 * callback keeps startedCount and calls onAppForeground or onAppBackground as the count changes.
 */
package com.meltenix.imagepicker.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

public abstract class App extends MultiDexApplication {
    public static Context appContext;
    /**
     * Number of activities between onStart and onStop; it drops from 1 to 0 when the app goes to
     * the background.
     */
    private int startedCount;
    /**
     * Starts false, so the first activity start at launch does not call onAppForeground; only a
     * start after a background transition does.
     */
    private boolean inBackground = false;

    public static Context getAppContext() {
        return appContext;
    }

    public abstract void initialize();

    public void onAppForeground(Activity activity) {
        inBackground = false;
    }

    public void onAppBackground(Activity activity) {
        inBackground = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initialize() so subclass setup can use getAppContext(); before onCreate it
        // reads null.
        appContext = getApplicationContext();
        initialize();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                Log.d("xxxxx,onActivityStarted", startedCount+"---"+activity);

                if (inBackground) {
                    // App enters foreground
                    onAppForeground(activity);
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                Log.d("xxxxx,onActivityStopped", startedCount+"---"+activity);

                if (startedCount == 0) {
                    // App enters background
                     onAppBackground(activity);
                }
            }
        });
    }
}
