package app.core.main.common;

import android.app.Activity;
import android.util.Log;

/**
 * 广告初始化。广告 SDK (com.thl.thl_advertlibrary) 只是占位实现, 这里只记录已初始化, 之后的调用不再重复。
 */
public class AdHelper {

    private static final String TAG = "AdHelper";

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile AdHelper instance;

    private boolean initialized = false;

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises the ads once per process; later calls do nothing.
     */
    public synchronized void init(Activity activity) {
        // synchronized together with the flag, so concurrent callers initialise only once.
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i(TAG, "ads initialised from " + activity.getClass().getSimpleName());
    }
}
