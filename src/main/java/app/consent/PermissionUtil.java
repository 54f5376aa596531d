/*
 * Checks Android runtime permissions for a context, either one at a time or across an array that
 * stops at the first denied entry and logs the outcome.
 */
package app.consent;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.common.LogUtil;

public class PermissionUtil {


    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PermissionChecker.PERMISSION_DENIED;
    }

    /**
     * 便捷检查多个权限
     */
    public static boolean anyPermissionDenied(Context context, String[] permissions) {
        // The loop returns at the first denied permission, so later entries are neither checked
        // nor logged. An empty array logs the granted message and returns false.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                LogUtil.log("TAG","-------没有开启权限");
                return true;
            }
        }
        LogUtil.log("TAG","-------权限已开启");
        return false;
    }

}
