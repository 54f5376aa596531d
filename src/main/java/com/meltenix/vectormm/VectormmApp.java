package com.meltenix.vectormm;

import android.app.Activity;
import android.text.TextUtils;

import app.common.AppPrefs;

import com.meltenix.imagepicker.base.App;

import org.litepal.LitePal;

/**
 * 应用入口: 初始化数据库, 并在前后台切换时维护密码锁标记
 */
public class VectormmApp extends App {

    @Override
    public void initialize() {
        // LitePal must be initialized before any LitePal model is read or saved.
        LitePal.initialize(this);
    }

    @Override
    public void onAppBackground(Activity activity) {
        super.onAppBackground(activity);
        // onAppForeground reads this flag to decide whether the password lock is shown.
        AppPrefs.setFromBackground(this, true);
    }

    @Override
    public void onAppForeground(Activity activity) {
        super.onAppForeground(activity);
        // 没设置密码时不要求输入, 免得之后第一次设置密码回到页面就被锁住
        AppPrefs.setShowPwd(this, AppPrefs.isFromBackground(this) && !TextUtils.isEmpty(AppPrefs.getKeyboardPassword(this)));
    }
}
