/*
 * Hosts the password-change screen, with a PasswordViewController in change mode supplying the
 * input view that is added into passwordContainer on demand. onCreate reads whether the view
 * should open at once and builds the controller before calling super.onCreate, so it exists before
 * the base class's creation work runs. When showPasswordFirst is set, completing the flow or
 * pressing back closes the activity. Otherwise either action removes the password view and keeps
 * this screen open. From the third failed entry on, every failure brings up a forgot-password
 * dialog offering a support chat.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.share.TencentUtil;
import app.dialog.DialogHelper;
import app.lib.vault.widget.password.PasswordViewController;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BaseActivity;
import com.meltenix.vectormm.base.BaseSecretActivity;

public class ChangePasswordActivity extends BaseSecretActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private ImageView backView;
    private LinearLayout passwordContainer;
    private TextView hintView;
    private static final String EXTRA_SHOW_PASSWORD_FIRST_KEY = "EXTRA_SHOW_PASSWORD_VIEW_FIRST";
    /**
     * Read from the Intent in onCreate; it decides whether initPage opens the password view and
     * how completion and back behave.
     */
    private boolean showPasswordFirst = false;
    private PasswordViewController passwordPresenter;
    /**
     * Main-looper handler handed to the controller for its UI work.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View passwordView;


    /**
     * prepare runs on every call, but the view is fetched and added to the container only while
     * passwordView is null. Callers that tear the view down reset passwordView to null so the next
     * call re-adds it.
     */
    private void showPasswordView() {
        if (null == passwordPresenter) {
            return;
        }
        passwordPresenter.prepare();
        if (null == passwordView) {
            passwordView = passwordPresenter.getView();
            if (null != passwordPresenter) {
                passwordContainer.addView(passwordView);
            }
        }
        passwordPresenter.show();
    }

    public static void start(Context context, boolean showPasswordView) {
        Intent starter = new Intent(context, ChangePasswordActivity.class);
        starter.putExtra(EXTRA_SHOW_PASSWORD_FIRST_KEY, showPasswordView);
        context.startActivity(starter);
    }

    private static String getTag() {
        return TAG;
    }

    /**
     * Static bridges used by the anonymous controller callback to reach private members.
     */
    private static void resetPasswordView(ChangePasswordActivity changePasswordActivity) {
        changePasswordActivity.clearPasswordViews();
    }

    private static View setPasswordView(ChangePasswordActivity changePasswordActivity, View view) {
        changePasswordActivity.passwordView = view;
        return view;
    }

    private static boolean isShowPasswordFirst(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.showPasswordFirst;
    }

    private static BaseActivity getBaseActivity(ChangePasswordActivity changePasswordActivity) {
        return changePasswordActivity.activity;
    }

    /**
     * Empties the container and resets the controller; passwordView is left as it is, so callers
     * null it themselves.
     */
    private void clearPasswordViews() {
        if (null != passwordContainer) {
            passwordContainer.removeAllViews();
        }
        if (null != passwordPresenter) {
            passwordPresenter.reset();
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Called from onInputError once the error count reaches 3.
     */
    private static void lockAfterFailures(ChangePasswordActivity changePasswordActivity) {
        changePasswordActivity.showForgotPasswordDialog();
    }

    /**
     * A cancelable choice dialog: confirm opens a support chat using the application context and
     * then dismisses, and cancel only dismisses so the user can retry.
     */
    private void showForgotPasswordDialog() {
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig();
        config.setTitle("温馨提示");
        config.setMessage("如果忘记密码，请联系客服处理");
        config.setCancelable(true);
        config.setPositiveText("联系客服");
        config.setNegativeText("我再试试");
        DialogHelper.getInstance().createChooseDialog(activity, config, new DialogHelper.ChooseListener() {

            @Override
            public void onConfirm(AlertDialog dialog) {
                TencentUtil.openQqChat(getBaseActivity(ChangePasswordActivity.this).getApplicationContext());
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initExtraViews() {

    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setStatusBarDark();
        // Views are bound before initListeners is called below, because the back listener needs
        // backView.
        backView = findViewById(R.id.iv_bask);
        passwordContainer = findViewById(R.id.id_setting_secret_vault_pwd_container);
        if (showPasswordFirst) {
            showPasswordView();
        }
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // When the view opened first, back closes the activity. Otherwise a showing password view
        // is torn down first, and only a second back leaves.
        if (showPasswordFirst) {
            super.onBackPressed();
        } else if (null != passwordView) {
            passwordView = null;
            clearPasswordViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent it = getIntent();
        if (it == null) {
            return;
        }
        showPasswordFirst = it.getBooleanExtra(EXTRA_SHOW_PASSWORD_FIRST_KEY, false);
        // The controller and its callback are built before super.onCreate so that they exist
        // during the base setup.
        passwordPresenter = new PasswordViewController(mainHandler, new PasswordViewController.Callback() {
            @Override
            public void onInputError(int errorTimes) {
                Log.d(getTag(), "error_times :" + errorTimes);
                // Failures below 3 are only logged; the third failure and each one after it show
                // the dialog again.
                if (errorTimes < 3) {
                    return;
                }
                lockAfterFailures(ChangePasswordActivity.this);
            }

            @Override
            public void onInputStart() {

            }

            // A flow that opened on the password view closes on completion; otherwise the view is
            // removed so the user can start again.
            @Override
            public void onComplete() {
                if (isShowPasswordFirst(ChangePasswordActivity.this)) {
                    ChangePasswordActivity.this.finish();
                } else {
                    setPasswordView(ChangePasswordActivity.this, null);
                    resetPasswordView(ChangePasswordActivity.this);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Change mode is set before super.onCreate, so the controller is configured before any
        // view is prepared.
        passwordPresenter.setChangeMode(true);
        super.onCreate(savedInstanceState);
    }
}
