/*
 * Reports a permission check result: granted, or the denied permissions.
 */
package app.activity;

import java.util.List;

/**
 * 权限检查回调
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
