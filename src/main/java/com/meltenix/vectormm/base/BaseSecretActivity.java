package com.meltenix.vectormm.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.common.AppPrefs;
import app.lib.vault.widget.password.PasswordViewController;

import com.meltenix.vectormm.SplashActivity;

/**
 * 私密页面基类: 设置过密码后, 应用从后台回到前台时先显示密码锁; 从计算器进入的会话则回到计算器解锁
 */
public abstract class BaseSecretActivity extends BaseActivity {
    private FrameLayout lockLayout;
    private PasswordViewController lockController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These hooks run only after the whole base onCreate chain has finished.
        super.onCreate(savedInstanceState);
        onPageCreated();
        initExtraViews();
    }

    @Override
    public void initViews() {
    }

    public void onPageCreated() {
    }

    public void initExtraViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isPasswordShowing check keeps a second lock overlay from stacking up on each resume.
        if (AppPrefs.isShowPwd(this) && !isPasswordShowing()) {
            showLock();
        }
    }

    private void showLock() {
        // When isYzmEnabled is set, the task is cleared and restarted at SplashActivity instead of
        // showing the overlay.
        if (AppPrefs.isYzmEnabled(this)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        lockController = new PasswordViewController(new Handler(Looper.getMainLooper()), new PasswordViewController.Callback() {
            @Override
            public void onInputError(int errorTimes) {
            }

            @Override
            public void onInputStart() {
            }

            @Override
            public void onComplete() {
                // Removing the overlay and nulling the field makes isPasswordShowing false again.
                AppPrefs.setBackgroundState(BaseSecretActivity.this, false);
                ((ViewGroup) lockLayout.getParent()).removeView(lockLayout);
                lockLayout = null;
            }

            @Override
            public void onCancel() {
                // Cancelling sends the app to the background instead of revealing the page under
                // the lock.
                moveTaskToBack(true);
            }
        });
        lockController.prepare();
        lockLayout = new FrameLayout(this);
        // Clickable, so touches do not reach the page beneath the lock.
        lockLayout.setClickable(true);
        lockLayout.addView(lockController.getView());
        // Added full screen on top of the existing content.
        addContentView(lockLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lockController.show();
    }

    public boolean isPasswordShowing() {
        return lockLayout != null && lockLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 密码锁显示时返回键不露出页面内容, 直接把应用退到后台
     */
    @Override
    public void onBackPressed() {
        if (isPasswordShowing()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
