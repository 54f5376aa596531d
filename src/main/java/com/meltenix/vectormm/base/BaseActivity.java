package com.meltenix.vectormm.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activity.ActivityStack;
import app.activity.PermissionCallback;
import app.dialog.AdvertCloseDialog;
import app.dialog.NetworkDialog;
import app.picker.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带运行时权限、双击退出、无网络与退出广告弹窗的基础页面; 子类在 initPage 中自行调用 initViews/initData
 */
public abstract class BaseActivity extends NoPermissionActivity {
    /**
     * Request code that matches results in onRequestPermissionsResult. Results with any other code
     * are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 0x101;
    /**
     * Milliseconds allowed between two back presses for exit.
     */
    private static final long EXIT_INTERVAL = 2000;

    protected BaseActivity activity;
    private WeakReference<android.app.Activity> stackRef;
    private PermissionCallback permissionCallback;
    private long lastBackTime;
    private NetworkDialog networkDialog;
    private AdvertCloseDialog advertDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        // The same reference instance is passed to remove in onDestroy, so it is kept in a field.
        // It is registered before super.onCreate, so the stack lists this page during setup.
        stackRef = new WeakReference<>(this);
        ActivityStack.add(stackRef);
        super.onCreate(savedInstanceState);
    }

    @Override
    public abstract void initPage(Bundle savedInstanceState);

    public void initData() {
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(stackRef);
        super.onDestroy();
    }

    public void setStatusBarDark() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * 已全部授权时直接回调 onGranted, 否则向系统申请, 结果在 onRequestPermissionsResult 中回调
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // If everything is already granted, the callback runs synchronously and no system dialog
        // appears.
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only one request is tracked. A second call before the result arrives replaces the
        // earlier callback.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The field is cleared before invoking, so a callback that requests again gets a fresh
        // slot and no result is delivered twice.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }

    /**
     * 两秒内再按一次返回键退出应用
     */
    public void exitOnDoublePress() {
        long now = System.currentTimeMillis();
        // Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the toast again
        // and re-arm the timer. The very first press always shows the toast.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            ToastUtil.showShortToast("再按一次退出程序");
        } else {
            ActivityStack.finishAll();
        }
    }

    public void finishAndStartPage(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // The new page is started before this one finishes.
        finish();
    }

    public void initDialog() {
        // The dialogs are built lazily, and repeated calls reuse the existing ones.
        if (networkDialog == null) {
            networkDialog = new NetworkDialog.Builder(this)
                    .setTitle("当前无网络信号,请检查网络")
                    .setButton("我知道了", v -> { })
                    .build();
        }
        if (advertDialog == null) {
            advertDialog = new AdvertCloseDialog(this);
        }
    }

    public void showNoNetworkDialog() {
        // Shows nothing until initDialog has been called.
        if (!BootBaseActivity.isNetworkAvailable(this) && networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    public void showClosedAdvertDialog() {
        if (advertDialog != null && !advertDialog.isShowing()) {
            advertDialog.show();
        }
    }
}
