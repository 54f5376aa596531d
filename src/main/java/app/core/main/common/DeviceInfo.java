package app.core.main.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltenix.imagepicker.base.App;

/**
 * 本应用的版本信息
 */
public class DeviceInfo {

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when the lookup fails, so any server version code above 0 counts as newer.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return App.appContext.getPackageManager().getPackageInfo(App.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null; the getters fall back to "" and 0.
            return null;
        }
    }
}
