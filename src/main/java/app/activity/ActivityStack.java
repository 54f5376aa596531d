/*
 * Keeps a static list of weak references to activities so that all of them can be closed at once.
 * finishAll finishes each live activity that is not already finishing, then empties the list.
 */
package app.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理工具
 */
public class ActivityStack {
    private static final String TAG = "i";

    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void add(WeakReference<Activity> activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        if (!activities.isEmpty()) {
            for (WeakReference<Activity> ref : activities) {
                if (ref != null) {
                    Activity activity = ref.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            activities.clear();
        }
    }

    public static void remove(WeakReference<Activity> activity) {
        // WeakReference does not override equals, so only the same instance that was passed to add
        // gets removed.
        activities.remove(activity);
    }

    public static int activityCount() {
        return activities.size();
    }
}
