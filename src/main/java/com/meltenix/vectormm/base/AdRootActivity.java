package com.meltenix.vectormm.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带横幅广告位的受保护页面: init(Bundle) → initListener() → initData()
 */
public abstract class AdRootActivity extends BasePwdActivity {
    protected ViewGroup adContainer;

    /**
     * This replaces BasePwdActivity's order: bindViews(Bundle), initData(Bundle), initViews() and
     * initListeners() are not called for these pages.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        init(savedInstanceState);
        initListener();
        initData();
    }

    public abstract void init(Bundle savedInstanceState);

    public void initListener() {
    }

    public void initAdContainer() {
    }

    /**
     * 广告 SDK 只是占位实现, 没有可展示的横幅, 广告位收起
     */
    public void loadAdByTitle() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void startPage(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
