/*
 * Runs a keypad screen that sets or changes a four-digit code stored under the preference key
 * "smxc_keyboard_mm". initData finds the views and then calls initViews, which picks the first
 * step, and initListeners, which wires the keypad. Typed digits build up in passwordInput and are
 * echoed in inputText, the same view that shows each step's prompt. onResult moves the flow from
 * STEP_OLD (when a code exists) to STEP_NEW, then STEP_CONFIRM, then STEP_DONE. Only a matching
 * confirmation saves the code, raises is_pwd_set and closes the screen.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPrefs;
import app.picker.util.ToastUtil;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.base.NoPermissionActivity;
import com.meltenix.vectormm.widget.password.SetCalculatorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The step, inputActive and passwordInput fields together hold the keypad flow, and inputText
 * shows either the prompt or the digits.
 */
public class SetCalculatorActivity extends BasePwdActivity {
    private static final String TAG = SetCalculatorActivity.class.getSimpleName();
    private Context context;

    /**
     * Step values: STEP_OLD checks the stored code, STEP_NEW takes the new one, STEP_CONFIRM
     * repeats it, and STEP_DONE follows a successful save.
     */
    public static final int STEP_NEW = 0;

    public static final int STEP_CONFIRM = 1;
    public static final int STEP_OLD = 2;
    public static final int STEP_DONE = -1;

    /**
     * Source retention means the annotation is gone from the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    private ImageView backView;
    private SetCalculatorView keypad;
    private TextView inputText;


    private boolean hasInput = false;
    /**
     * False while inputText shows a prompt, true once a digit has been typed; the key handlers
     * treat the displayed text as a code only while it is true.
     */
    private boolean inputActive = false;

    /**
     * Starts at STEP_DONE, but initViews moves it to STEP_OLD (STEP_NEW while no code is stored)
     * before any key can be pressed.
     */
    private int step = STEP_DONE;
    /**
     * Holds the digits typed so far; the first digit after a prompt resets it, so stale prompt
     * text never leaks into a code.
     */
    public String  passwordInput = "";
    /**
     * The code taken at STEP_NEW, compared with the repeat entered at STEP_CONFIRM.
     */
    private String pendingText;

    /**
     * Both the most digits that can be typed and, since onResult rejects shorter entries, the
     * exact length a code must have.
     */
    private static final int MAX_LENGTH = 4;


    private void onBackClick(View view) {
        finish();
    }

    /**
     * Writes the prompt for the current step into inputText; at STEP_DONE the text is left as it
     * is.
     */
    private void refreshHint() {
        if (step == STEP_OLD) {
            inputText.setText(getString(R.string.old_pwd_secret));
        } else if (step == STEP_NEW) {
            inputText.setText(getString(R.string.new_password_tip_secret));
        } else if (step == STEP_CONFIRM) {
            inputText.setText(getString(R.string.confirm_password_tip_secret));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.set_calculator_layout;
    }


    @Override
    public void initViews() {
        super.initViews();
        // A missing or empty stored code starts at STEP_NEW, so a first-time setup skips the
        // old-code check.
        step = TextUtils.isEmpty((String) AppPrefs.getPref(this, "smxc_keyboard_mm", "")) ? STEP_NEW : STEP_OLD;
        refreshHint();
        // This captures the prompt text, but inputActive is still false, so the first digit press
        // replaces it.
        passwordInput = inputText.getText().toString().trim();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        keypad.setOnKeyboardClick(new SetCalculatorView.OnKeyboardClickListener() {
            @Override
            public void onDeleteClick() {
                // While a prompt is shown there are no digits, and deleting would cut characters
                // off the prompt.
                if (!inputActive) return;

                // 获取当前输入框中的内容
                String currentInput = inputText.getText().toString().trim();

                // 如果输入为空，则直接切换状态
                if (TextUtils.isEmpty(currentInput)) {
                    if (inputActive) {
                        refreshHint();
                        inputActive = false;
                    }
                    return;
                }

                // 逐位删除逻辑
                if (currentInput.length() == 1) {
                    // 如果只剩最后一位，点击删除后恢复提示文字并切换到未激活状态
                    if (inputActive) {
                        // passwordInput keeps its last digit here, but inputActive is now false,
                        // so the next digit press starts it over from empty.
                        refreshHint();
                        inputActive = false;
                    }
                } else {
                    // 删除最后一位，并更新输入框内容
                    String updatedInput = currentInput.substring(0, currentInput.length() - 1);
                    // passwordInput is shortened with the display, so the next digit follows it.
                    passwordInput = updatedInput;
                    inputText.setText(updatedInput);
                }
            }


            @Override
            public void onClearClick() {
                // Clearing only brings the prompt back; passwordInput is reset by the next digit
                // press.
                if (inputActive) {
                    refreshHint();
                    inputActive = false;
                }
            }

            @Override
            public void onNumberClick(int num) {

                if (!inputActive) {
                    // 激活输入状态并重置密码
                    passwordInput = "";
                    inputActive = true;
                }



                // 检查当前密码长度是否小于最大限制
                if (passwordInput.trim().length() < MAX_LENGTH) {
                    // 追加输入的数字到密码
                    passwordInput += num;
                    // 更新显示内容
                    inputText.setText(passwordInput);
                } else {
                    // 提示用户已达到最大长度
                    ToastUtil.showShortToast(getString(R.string.password_over));
                }


            }

            @Override
            public void onResult() {
                if (!inputActive) return;

                // The code is read from the display, which matches passwordInput while input is
                // active.
                String enteredCode = inputText.getText().toString().trim();
                // An entry such as "123" is rejected with the set_pwd_once toast, and the step and
                // digits stay as they are.
                if (TextUtils.isEmpty(enteredCode) || enteredCode.length() < MAX_LENGTH) {
                    ToastUtil.showShortToast(getString(R.string.set_pwd_once));
                    return;
                }




                // The stored code is read through the base activity and compared ignoring case; on
                // a mismatch the digits stay, so the user can delete and retry.
                if (step == STEP_OLD) {
                    if (enteredCode.equalsIgnoreCase((String) AppPrefs.getPref(getHostForRead(),
                            "smxc_keyboard_mm", ""))) {
                        // The STEP_NEW prompt is set directly here rather than through
                        // refreshHint, with the same string.
                        inputText.setText(getString(R.string.new_password_tip_secret));
                        inputActive = false;
                        step = STEP_NEW;
                    } else {
                        ToastUtil.showShortToast(getString(R.string.set_pwd_error));
                    }
                } else if (step == STEP_NEW) {
                    inputText.setText(getString(R.string.confirm_password_tip_secret));
                    // The new code is only held here; it is saved once the confirm step matches.
                    pendingText = enteredCode;
                    inputActive = false;
                    step = STEP_CONFIRM;
                } else if (step == STEP_CONFIRM) {
                    // On a mismatch pendingText and the step are kept, so only the repeat must be
                    // typed again.
                    if (enteredCode.equals(pendingText)) {
                        inputText.setText(getString(R.string.new_password_tip_secret));
                        inputActive = false;
                        step = STEP_DONE;
                        // On confirmation the code is written through the application context,
                        // and the is_pwd_set flag is raised before the screen closes.
                        AppPrefs.putPref(getApplicationContext(), "smxc_keyboard_mm", enteredCode);
                        AppPrefs.putPref(getApplicationContext(), "is_pwd_set", Boolean.TRUE);
                        finish();
                    } else {
                        ToastUtil.showShortToast(getString(R.string.set_pwd_error));
                    }
                }
            }
        });
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The views are looked up before initViews and initListeners, because both dereference
        // them.
        setupStatusBar();

        backView = findViewById(R.id.as_iv_bask);
        keypad = findViewById(R.id.set_calculator);
        inputText = findViewById(R.id.it_input);

        context = this;


        initViews();
        initListeners();
    }


    /**
     * Each of these three getters returns the activity field inherited from the base class.
     */
    private NoPermissionActivity getHostForRead() {
        return activity;
    }
    private NoPermissionActivity getHostForWrite() {
        return activity;
    }
    private NoPermissionActivity getHostForVerify() {
        return activity;
    }

}
