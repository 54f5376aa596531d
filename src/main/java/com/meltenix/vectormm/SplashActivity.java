/*
 * Launch screen that shows either a normal splash or, when the stored disguise setting is nonzero,
 * a working calculator that opens the main screen only when a stored password is typed and % is
 * pressed. Views are bound in readArguments; initViews then loads the stored flags and picks the
 * mode, and initData wires the calculator keys. In normal mode the privacy dialog is shown once,
 * and agreeing starts the analytics SDK and MobSDK before the inherited advert flow or skip runs.
 * skip requests a token, stores the login result in preferences and after 800 ms opens the login
 * or main screen according to the stored login flag.
 */
package com.meltenix.vectormm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequests;
import app.common.AppPrefs;
import app.common.LogUtil;
import app.dialog.DialogHelper;
import app.network.BaseObserver;
import app.picker.util.ToastUtil;

import com.google.gson.Gson;
import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.base.BootBaseActivity;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.webview.WebActivity;
import com.meltenix.vectormm.widget.password.CalculatorView;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.DecimalFormat;

/**
 * 开屏页
 */
public class SplashActivity extends BootBaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private ImageView backImage;

    private RelativeLayout rootLayout;
    private LinearLayout calculatorLayout;
    private CalculatorView calculatorView;
    private EditText inputText;
    private Context context;

    /**
     * Loaded from the is_disguise preference; 0 keeps the normal splash, while any other value
     * shows the calculator and makes checkAdvertOrSkip do nothing.
     */
    private int disguiseMode = 0;
    /**
     * Taken from the is_first preference, defaulting to true; while true the skip button stays
     * hidden.
     */
    private boolean isFirstLaunch = false;
    private StringBuilder keyBuffer = new StringBuilder();
    private AlertDialog policyDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // Depends on readArguments having bound the views first, because loadPreferences touches
        // skipButton, context, rootLayout and calculatorLayout.
        isFirstLaunch = (Boolean) AppPrefs.getPref(this, "is_first", true);
        loadPreferences();
    }

    @Override
    public void initData() {
        backImage.setOnClickListener(v -> onBackClick(v));

        calculatorView.setOnKeyboardClick(new CalculatorView.OnKeyboardClickListener() {
            @Override
            public void onBackspace() {
                // 删除最后一个字符
                String exp = inputText.getText().toString();
                // Removes one trailing character; operators are typed as space-padded tokens such
                // as " + ", so erasing one takes three presses.
                if (TextUtils.isEmpty(exp)) {
                    inputText.setText("");
                    return;
                }
                if (exp.length() == 1) {
                    inputText.setText("");
                } else {
                    exp = exp.substring(0, exp.length() - 1);
                    inputText.setText(exp);
                }
            }

            @Override
            public void onClear() {
                // 归零操作
                inputText.setText("");
            }

            @Override
            public void onPercent() {
                // % 操作，输入内容与相册密码一致时进入主页
                String exp = inputText.getText().toString();
                if (TextUtils.isEmpty(exp)) {
                    inputText.setText("");
                    return;
                }
                // With an operator present only the last operand becomes a percentage: in "50 +
                // 20" the last space is at index 4, the operand "20" becomes 0.2 and the text
                // becomes "50 + 0.2".
                if (exp.contains("+") || exp.contains("-") || exp.contains("×") || exp.contains("÷")) {
                    int position = exp.lastIndexOf(" ");
                    // Text ending in a space means an operator was just typed with no operand
                    // after it, so there is nothing to convert.
                    if (position == exp.length() - 1) {
                        return;
                    }
                    String operand = exp.substring(position + 1);
                    double val = Double.parseDouble(operand);
                    inputText.setText(exp.substring(0, position + 1) + formatDecimal(val / 100));
                } else {
                    // Plain numbers under four characters are always treated as percentages, so a
                    // password that can open the album needs at least four characters; "12"
                    // becomes "0.12".
                    if (exp.trim().length() < 4) {
                        double val = Double.parseDouble(exp.trim());
                        inputText.setText(formatDecimal(val / 100));
                    } else {
                        // Compared case-insensitively with the value under smxc_keyboard_mm; a
                        // match opens MainActivity with from_calculator set and finishes this
                        // screen, otherwise the number is divided by 100 like a short one.
                        String password = (String) AppPrefs.getPref(SplashActivity.this.getApplicationContext(), "smxc_keyboard_mm", "");
                        if (exp.trim().equalsIgnoreCase(password)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_calculator", true);
                            openActivityWithExtrasAndFinish(MainActivity.class, bundle);
                        } else {
                            double val = Double.parseDouble(exp.trim());
                            inputText.setText(formatDecimal(val / 100));
                        }
                    }
                }
            }

            @Override
            public void onShowPassword() {
                // Read through AppPrefs.getKeyboardPassword, not the smxc_keyboard_mm key that
                // onPercent checks; the toast appears only when a value is set.
                String password = AppPrefs.getKeyboardPassword(App.appContext);
                if (!TextUtils.isEmpty(password)) {
                    ToastUtil.showShortToast("您的相册密码是：" + password);
                }
            }

            @Override
            public void onInput(String num) {
                // 输入内容；已有运算符时再按运算符，先算出前一步（2 + 3 + 显示 5 + ）
                if (num.startsWith(" ") && inputText.getText().toString().contains(" ")) {
                    evaluateExpression();
                }
                inputText.setText(inputText.getText().toString() + num);
            }

            @Override
            public void onResult() {
                // 点击=号
                evaluateExpression();
            }
        });
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Sets up the status bar and binds the views here, so every later lifecycle step can rely
        // on the fields being non-null.
        setupStatusBar();

        bindViews();
    }

    @Override
    public void skip() {
        // Reached from checkAdvertOrSkip when the device is offline or the policy was not
        // accepted.
        scheduleNavigation();
    }

    private void bindViews() {
        // Held for the preference reads, dialogs and toasts below.
        context = this;
        bindRootViews();
        bindCalculatorViews();
    }

    private void bindRootViews() {
        rootLayout = findViewById(R.id.it_normal_root);
        // adContainer and skipButton are inherited fields assigned here for the base class to use.
        adContainer = findViewById(R.id.rl_content);
        skipButton = findViewById(R.id.bt_confirm);
    }

    private void bindCalculatorViews() {
        backImage = findViewById(R.id.as_iv_bask);
        // Starts hidden; its click handler only finishes the activity.
        backImage.setVisibility(View.GONE);

        calculatorLayout = findViewById(R.id.it_calculator);
        calculatorView = findViewById(R.id.calculator_root);
        inputText = findViewById(R.id.et_input);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 登录接口
     */
    private void requestLogin() {
        ApiRequests.getToken(new BaseObserver<DataModel<LoginBean>>() {
            @Override
            public void onNext(DataModel<LoginBean> model) {
                // Success with data stores the login, an unauthorized reply wipes it, and any
                // other failure leaves preferences unchanged.
                if (model.isSuccess()) {
                    LoginBean info = model.getData();
                    LogUtil.info(TAG, "login info received");
                    if (info != null) {
                        saveLoginInfo(info);
                    }
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "login info isUnauthorized");
                    clearLoginInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to BaseObserver; navigation still happens from the timer in
                // scheduleNavigation.
                super.onError(e);
            }
        });
    }

    private void clearLoginInfo() {
        // Resets the stored record to a fresh LoginBean's string form and marks the user as logged
        // out, so goToHome opens LoginActivity.
        AppPrefs.putPref(context.getApplicationContext(), "login_info", new LoginBean().toString());
        AppPrefs.putPref(this, "is_login", false);
    }

    private void saveLoginInfo(LoginBean info) {
        LogUtil.info(TAG, "login info saved");
        AppPrefs.putPref(App.appContext, "login_token", info.getToken());
        AppPrefs.putPref(this, "is_login", true);
        // Merges into the stored record rather than replacing it: the saved JSON is parsed, the
        // server fields are copied in and the result is written back.
        Object login = AppPrefs.getPref(context, "login_info", new LoginBean().toString());
        Gson gson = new Gson();
        LoginBean loginInfo = gson.fromJson((String) login, LoginBean.class);

        // Only these eight fields are overwritten; any other field in the stored record keeps its
        // earlier value.
        loginInfo.setUid(info.getUid());
        loginInfo.setMobile(info.getMobile());
        loginInfo.setNickname(info.getNickname());
        loginInfo.setAvatar(info.getAvatar());
        loginInfo.setToken(info.getToken());
        loginInfo.setIsVip(info.getIsVip());
        loginInfo.setVipExpireDate(info.getVipExpireDate());
        loginInfo.setVipExpireText(info.getVipExpireText());
        AppPrefs.putPref(context, "login_info", loginInfo.toString());
    }

    private void scheduleNavigation() {
        // Being offline only shows a warning; the login request and the delayed navigation still
        // go ahead.
        if (!isNetworkAvailable()) {
            Toast.makeText(context, "当前无网络信号,请检查网络", Toast.LENGTH_SHORT).show();
        }

        requestLogin();
        // goToHome decides from whatever login flag is stored when the 800 ms delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToHome();
            }
        }, 800);
    }

    private void goToHome() {
        // is_login is set true by saveLoginInfo and false by clearLoginInfo.
        if (!AppPrefs.isLogin(getApplicationContext())) {
            openActivityAndFinish(LoginActivity.class);
        } else {
            openActivityAndFinish(MainActivity.class);
        }
    }

    private void checkAdvertOrSkip() {
        // In disguise mode nothing happens, so the calculator stays on screen until the password
        // is entered.
        if (disguiseMode == 0) {
            // Offline or without consent the screen moves on through skip; only when online with
            // consent does the inherited advert flow run.
            if (!isNetworkAvailable() || !policyAgreed) {
                skip();
            } else {
                updateAdvert();
            }
        }
    }

    private void startAfterPolicy() {
        // SDKs are initialised only after consent; either way the screen continues to
        // checkAdvertOrSkip.
        if (policyAgreed) {
            initUmeng();
            submitPolicyGrant();
        }
        checkAdvertOrSkip();
    }

    private void submitPolicyGrant() {
        MobSDK.submitPolicyGrantResult(true, null);
    }

    private void checkPolicy() {
        // policyShown comes from the show_policy preference, so the dialog appears on the first
        // run that reaches here.
        if (policyShown) {
            startAfterPolicy();
        } else {
            showPolicyDialog();
        }
    }

    private void showPolicyDialog() {
        // Recorded before the user answers, so later launches skip the dialog even if this one is
        // closed while it is open.
        AppPrefs.putPref(context, "show_policy", true);
        policyShown = true;

        Dialog dialog = DialogHelper.getInstance().createPolicyDialog(context, new DialogHelper.PolicyListener() {
            @Override
            public void onAgree(AlertDialog currentDialog) {
                // The choice is persisted under show_policy_agree and read back into policyAgreed
                // by loadPreferences on later launches.
                policyAgreed = true;
                AppPrefs.putPref(context, "show_policy_agree", true);
                initSdkIfAgreed(true);
                currentDialog.dismiss();
            }

            @Override
            public void onUserAgreementClick() {
                // Opens the user agreement page in WebActivity with an empty title; the dialog
                // stays open behind it.
                WebActivity.start(SplashActivity.this, "", "http://www.policy-site.example/6a56e3e3-db04-42af-9d48-de9c68384fe3.html");
            }

            @Override
            public void onPrivacyClick() {
                WebActivity.start(SplashActivity.this, "", "http://www.policy-site.example/392d79fe-7854-484e-85fb-482bf87fcbea.html");
            }

            @Override
            public void onDisagree(AlertDialog currentDialog) {
                // Declining still continues the start-up: policyAgreed is false, so
                // checkAdvertOrSkip takes the skip path.
                policyAgreed = false;
                AppPrefs.putPref(context, "show_policy_agree", false);
                initSdkIfAgreed(false);
                currentDialog.dismiss();
            }
        });

        // With both turned off the dialog can be closed only through onAgree or onDisagree.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }


    /**
     * Same sequence as startAfterPolicy, but driven by the dialog's answer instead of the stored
     * field.
     */
    private void initSdkIfAgreed(boolean isAgreed) {
        if (isAgreed) {
            initUmeng();
            submitPolicyGrant();
        }
        checkAdvertOrSkip();
    }

    private void loadPreferences() {
        skipButton.setVisibility(isFirstLaunch ? View.GONE : View.VISIBLE);

        // Both flags default to false, which leads a fresh install to the policy dialog in normal
        // mode.
        policyShown = (boolean) AppPrefs.getPref(context, "show_policy", false);
        policyAgreed = (boolean) AppPrefs.getPref(context, "show_policy_agree", false);
        applyDisguiseMode();
    }

    private void applyDisguiseMode() {
        disguiseMode = (int) AppPrefs.getPref(this, "is_disguise", 0);
        // Disguise mode never calls checkPolicy, so the policy dialog is not shown from this path.
        if (disguiseMode != 0) {
            rootLayout.setVisibility(View.GONE);
            calculatorLayout.setVisibility(View.VISIBLE);
            startAfterPolicy();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            calculatorLayout.setVisibility(View.GONE);
            // A nonzero inherited launchNum skips the policy check and goes straight to
            // startAfterPolicy.
            if (launchNum != 0) {
                startAfterPolicy();
            } else {
                checkPolicy();
            }
        }
    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        // A session continues if the app returns within 40000 ms, that is 40 seconds.
        MobclickAgent.setSessionContinueMillis(40000);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void evaluateExpression() {
        String expression = inputText.getText().toString();

        if (expression == null || expression.equals("")) {
            return;
        }
        LogUtil.debug(TAG, "tellmewhy exp =" + expression);

        // Without a space there is no operator, so a bare number is left as it is.
        if (!expression.contains(" ")) return;

        // Splits on the first space: for "12 ÷ 4" the space is at index 2, left is "12", the
        // operator is "÷", right is "4", and the result is "3".
        String left = expression.substring(0, expression.indexOf(" "));
        String operator = expression.substring(expression.indexOf(" ") + 1, expression.indexOf(" ") + 2);
        String right = expression.substring(expression.indexOf(" ") + 2).trim();

        double value = 0.0;
        if (!left.equals("") && !right.equals("")) {
            double leftVal = Double.parseDouble(left);
            double rightVal = Double.parseDouble(right);


            if (operator.equals("+")) {
                value = leftVal + rightVal;
            }
            if (operator.equals("-")) {
                value = leftVal - rightVal;
            }
            if (operator.equals("×")) {
                value = leftVal * rightVal;
            }
            if (operator.equals("÷")) {
                // Dividing by zero leaves value at 0.0, so "8 ÷ 0" shows "0".
                if (rightVal != 0) {
                    value = leftVal / rightVal;
                }
            }
            if (!left.contains(".") && !right.contains(".")) {
                if (operator.equals("÷")) {
                    inputText.setText(formatDecimal(value));
                } else {
                    inputText.setText(formatDecimal(value));
                }
            } else {
                inputText.setText(formatDecimal(value));
            }
        } else if (!left.equals("") && right.equals("")) {
            double leftVal = Double.parseDouble(left);

            if (operator.equals("+")) {
                value = leftVal;
            }
            if (operator.equals("-")) {
                value = leftVal;
            }
            if (operator.equals("×")) {
                value = 0;
            }
            if (operator.equals("÷")) {
                value = 0;
            }

            if (!left.contains(".")) {
                inputText.setText(formatDecimal(value));
            } else {
                inputText.setText(formatDecimal(value));
            }
        } else if (left.equals("") && !right.equals("")) {
            double rightVal = Double.parseDouble(right);

            if (operator.equals("+")) {
                value = rightVal;
            }
            if (operator.equals("-")) {
                value = 0 - rightVal;
            }
            if (operator.equals("×")) {
                value = 0;
            }
            if (operator.equals("÷")) {
                value = 0;
            }
            if (!right.contains(".")) {
                inputText.setText(formatDecimal(value));
            } else {
                inputText.setText(formatDecimal(value));
            }
        } else {
            // With neither operand present the display is cleared.
            inputText.setText("");
        }
    }

    private String formatDecimal(double num) {
        // "#.##" keeps at most two decimals and drops trailing zeros using DecimalFormat's default
        // half-even rounding: 10 ÷ 3 shows "3.33" and 5.0 shows "5".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(num);
    }
}
