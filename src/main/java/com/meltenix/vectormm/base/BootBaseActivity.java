package com.meltenix.vectormm.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.common.AppPrefs;

/**
 * 开屏页基类: 读取启动次数 → setContentView → readArguments → initViews → initData
 */
public abstract class BootBaseActivity extends AppCompatActivity {
    protected ViewGroup adContainer;
    protected View skipButton;
    /**
     * 是否同意了隐私协议
     */
    protected boolean policyAgreed;
    /**
     * 隐私协议弹窗是否已显示过
     */
    protected boolean policyShown;
    /**
     * 启动次数, 0 表示首次启动
     */
    protected int launchNum;

    public abstract int getLayoutId();

    public abstract void readArguments(Bundle bundle);

    public abstract void initViews();

    public abstract void initData();

    public abstract void skip();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView so that initViews and initData can already branch on it. A
        // missing value gives 0, which counts as a first launch.
        launchNum = (int) AppPrefs.getPref(this, "LAUNCH_NUM", 0);
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        // Intent extras take precedence. savedInstanceState is used only when the launching intent
        // has no extras, so readArguments can receive null on a plain launch.
        readArguments(extras != null ? extras : savedInstanceState);
        initViews();
        initData();
    }

    public void setupStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable(this);
    }

    /**
     * Returns false when there is no connectivity service or no active network, not only when the
     * network is disconnected.
     */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 开屏广告: 广告 SDK 只是占位实现, 没有广告可展示, 直接跳过
     */
    public void updateAdvert() {
        // A subclass may leave adContainer unset. skip() runs either way, so the splash never
        // waits on an advert.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        skip();
    }

    public void openActivityAndFinish(Class<?> cls) {
        openActivityWithExtrasAndFinish(cls, null);
    }

    /**
     * 页面已在关闭时不再重复跳转
     */
    public void openActivityWithExtrasAndFinish(Class<?> cls, Bundle extras) {
        // Once finish() has run, further calls do nothing, so only the first caller starts the
        // next screen.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
