package com.meltenix.vectormm.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiRequests;
import app.common.AppPrefs;
import app.network.BaseObserver;
import app.picker.util.ToastUtil;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.NoPermissionActivity;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.net.bean.LoginParams;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.UserPrivacyActivity;
import com.meltenix.vectormm.update.bean.DataModel;

/**
 * 手机号登录页：手机号 + 验证码登录，成功后保存登录信息。
 * 从开屏页、引导页、下载页进入时（它们已自行关闭，本页是任务栈底）登录后进入主页，
 * 从应用内其它页面进入时登录后直接返回。
 */
public class LoginActivity extends NoPermissionActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView privacyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 先绑定控件，initListeners 要用到
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The base class never applies the status bar on its own, so each page calls it.
        setupStatusBar();
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        loginButton = findViewById(R.id.bt_login);
        privacyView = findViewById(R.id.tv_privacy);
    }

    @Override
    public void initListeners() {
        loginButton.setOnClickListener(this::onLoginClick);
        privacyView.setOnClickListener(v -> openActivity(UserPrivacyActivity.class));
    }

    private void onLoginClick(View view) {
        // The phone is trimmed but not checked locally. An empty phone still goes to the server,
        // and any refusal shows as a toast.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The code is the only field checked locally. An empty or all-space code never reaches the
        // network.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(getString(R.string.login_code_empty));
            return;
        }
        login(phone, code);
    }

    private void login(String phone, String code) {
        ApiRequests.login(new LoginParams(phone, code), new BaseObserver<DataModel<LoginBean>>() {
            @Override
            public void onNext(DataModel<LoginBean> model) {
                // A login needs both the success flag and a body. A success flag with null data is
                // handled as a refusal.
                if (model.isSuccess() && model.getData() != null) {
                    AppPrefs.saveLoginInfo(model.getData());
                    ToastUtil.showShortToast(getString(R.string.login_success));
                    onLoginSuccess();
                } else {
                    // 服务端拒绝登录：提示服务端给出的原因，停留在本页
                    String info = model.getInfo();
                    ToastUtil.showShortToast(TextUtils.isEmpty(info) ? getString(R.string.login_failed) : info);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Keeps BaseObserver's own error handling, then shows the generic failure text.
                // The user stays on this page.
                super.onError(e);
                ToastUtil.showShortToast(getString(R.string.login_failed));
            }
        });
    }

    private void onLoginSuccess() {
        // At the task root the splash, guide or download page has already closed, so finishing
        // alone would leave the app. Main is opened first. Otherwise finish() returns to the
        // calling screen.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
