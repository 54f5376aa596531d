package com.meltenix.vectormm.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础页面(不含运行时权限): setContentView(getLayoutId()) 之后执行 initPage,
 * 默认顺序 initData(Bundle) → initViews() → initListeners()
 */
public abstract class NoPermissionActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initPage runs after setContentView, so findViewById works in every hook it calls.
        initPage(savedInstanceState);
    }

    /**
     * The order is initData, then initViews, then initListeners. LoginActivity binds its views in
     * initData because initListeners needs them.
     */
    public void initPage(Bundle savedInstanceState) {
        initData(savedInstanceState);
        initViews();
        initListeners();
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    /**
     * 白色状态栏, 深色图标
     */
    public void setupStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
        // This flag gives dark icons that stay readable on the white bar. It replaces all other
        // system UI flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityAndFinish(Class<?> cls) {
        openActivity(cls);
        finish();
    }
}
