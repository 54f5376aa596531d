package com.meltenix.vectormm.base;

import android.graphics.Color;
import android.os.Bundle;

/**
 * 受密码锁保护的普通页面; 默认顺序 bindViews(Bundle) → initData(Bundle) → initViews() → initListeners() → initData()
 */
public abstract class BasePwdActivity extends BaseSecretActivity {

    @Override
    public void initPage(Bundle savedInstanceState) {
        // initData(Bundle) runs before views are initialized. The no-argument initData() runs
        // last, after listeners are set.
        bindViews(savedInstanceState);
        initData(savedInstanceState);
        initViews();
        initListeners();
        initData();
    }

    public void bindViews(Bundle savedInstanceState) {
    }

    public void setupWindow() {
        getWindow().setStatusBarColor(Color.WHITE);
    }
}
