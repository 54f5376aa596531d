// Stand-in for the ad library com.thl.thl_advertlibrary (not served by any registry): device
// identity for the ad and statistics calls.
package com.thl.thl_advertlibrary.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class DeviceUtils {

    /**
     * A per-device identifier in place of the MAC address (apps cannot read the MAC since
     * Android 6): the platform's ANDROID_ID, or "" when there is none.
     */
    public static String getMac(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
