/*
 * Settings screen that switches the launcher icon between normal and a calculator disguise through
 * IconSwitcher, with the switch locked for non-VIP users. initData binds the views, initViews sets
 * the checkbox from the stored is_disguise flag, and initListeners wires the back, checkbox and
 * VIP buttons. onResume refreshes the VIP lock each time the screen comes back, for example after
 * returning from VipActivity. Checking the box enables the disguise, showing a tip dialog first
 * unless the user earlier asked to skip it; unchecking disables it at once.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.vault.common.IconSwitcher;
import app.common.LogUtil;
import app.common.AppPrefs;
import app.dialog.NotifyDialog;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChangeIconActivity extends BasePwdActivity {
    private static final String TAG = ChangeIconActivity.class.getSimpleName();

    /**
     * Set in initData; every AppPrefs and IconSwitcher call here relies on it.
     */
    private Context context;
    private CheckBox disguiseCheckBox;
    private Button vipButton;
    private TextView vipNotifyView;
    private ImageView backImage;

    private void onVipClick(View view) {

        openActivity(VipActivity.class);

    }

    /**
     * Stores the dialog's checkbox state under dialog_disguise; true makes later enables skip the
     * tip.
     */
    private void onDisguiseTipConfirmed(AtomicBoolean tipAgain, View v) {
        IconSwitcher.enableDisguise(context);
        AppPrefs.putPref(context, "dialog_disguise", tipAgain.get());
    }

    private void showDisguiseTip() {
        // The default false means the tip shows until the user ticks its checkbox once.
        boolean isTipDisguise = (boolean) AppPrefs.getPref(context, "dialog_disguise", false);
        if (isTipDisguise) {
            IconSwitcher.enableDisguise(context);
        } else {
            // AtomicBoolean lets the dialog's checkbox lambda record its state for the button
            // lambda to read later.
            final AtomicBoolean isTipAgain = new AtomicBoolean(false);
            new NotifyDialog.Builder(ChangeIconActivity.this)
                    .setTitle("开启后桌面图标变为计算器，输入计算器密码后按“%”进入相册")
                    .setButton("我知道了", v -> {
                        onDisguiseTipConfirmed(isTipAgain, v);
                    })
                    .setCheckedListener((buttonView, isChecked) -> isTipAgain.set(isChecked))
                    .build().show();

        }
    }

    private void navigateByDisguiseState() {
        int isSet = (int) AppPrefs.getPref(context, "is_disguise", 0);
        if (1 == isSet) {
            IconSwitcher.disableDisguise(context);
        } else {
            openActivity(SetCalculatorActivity.class);
        }
    }

    /**
     * Non-VIP users get a disabled checkbox plus the upgrade button and notice; VIP users get the
     * reverse.
     */
    private void updateVipState() {
        if (!AppPrefs.isVip()) {
            disguiseCheckBox.setClickable(false);
            disguiseCheckBox.setEnabled(false);
            vipButton.setVisibility(View.VISIBLE);
            vipNotifyView.setVisibility(View.VISIBLE);
        } else {
            disguiseCheckBox.setClickable(true);
            disguiseCheckBox.setEnabled(true);
            vipButton.setVisibility(View.GONE);
            vipNotifyView.setVisibility(View.GONE);
        }

    }

    private void onBackClick(View view) {
        ChangeIconActivity.this.finish();
    }

    private void onDisguiseToggled(CompoundButton buttonView, boolean isChecked) {
        LogUtil.log(TAG, "tellmewhy ,isChecked =" + isChecked);
        // Checking goes through the tip, which may wait for the dialog button before enabling;
        // unchecking disables straight away.
        if (isChecked) {
            showDisguiseTip();
        } else {
            IconSwitcher.disableDisguise(context);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // is_disguise =0 未设置隐藏应用标志
        // is_disguise =1 计算器隐藏
        int isSet = (int) AppPrefs.getPref(context, "is_disguise", 0);
        if (1 == isSet) {
            disguiseCheckBox.setChecked(true);
        } else {

            disguiseCheckBox.setChecked(false);
        }
    }

    @Override
    public void initListeners() {
        backImage.setOnClickListener(view -> onBackClick(view));
        disguiseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDisguiseToggled(buttonView, isChecked));
        vipButton.setOnClickListener(view -> onVipClick(view));

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        context = ChangeIconActivity.this;
        disguiseCheckBox = findViewById(R.id.cb_change_icon);
        vipButton = findViewById(R.id.it_btn_vip);
        vipNotifyView = findViewById(R.id.tv_vip_notify);
        backImage=findViewById(R.id.as_iv_bask);
        setupStatusBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateVipState();
    }
}
