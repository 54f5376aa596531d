package app.lib.vault.widget.password;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.AppPrefs;

import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.R;

/**
 * 相册密码输入界面：4位数字键盘。已设置相册密码（smxc_keyboard_mm，与计算器密码相同）时校验输入，
 * 输错一次 onInputError 带上累计次数；还没有密码时先输入、再确认，一致后保存并 onComplete。
 * 修改密码模式（setChangeMode）下原密码校验通过后接着设置新密码，确认一致后保存并 onComplete。
 * 第4位输入后稍等片刻再校验，让用户看到第4个圆点；回调都经构造时传入的 Handler 执行。
 */
public class PasswordViewController {

    public interface Callback {
        /** 密码输错，errorTimes 为累计错误次数 */
        void onInputError(int errorTimes);

        /** 开始输入一组新的密码（第一位） */
        void onInputStart();

        /** 密码校验通过，或新密码设置完成 */
        void onComplete();

        /** 点击了取消键 */
        void onCancel();
    }

    private static final int PASSWORD_LENGTH = 4;
    private static final long CHECK_DELAY_MS = 200;

    private static final int STEP_VERIFY = 0;
    private static final int STEP_SET = 1;
    private static final int STEP_CONFIRM = 2;

    private static final int[] DIGIT_KEYS = {
            R.id.pwd_key_0, R.id.pwd_key_1, R.id.pwd_key_2, R.id.pwd_key_3, R.id.pwd_key_4,
            R.id.pwd_key_5, R.id.pwd_key_6, R.id.pwd_key_7, R.id.pwd_key_8, R.id.pwd_key_9
    };

    private final Handler handler;
    private final Callback callback;
    /**
     * A single Runnable instance, so that removeCallbacks can cancel the pending check.
     */
    private final Runnable checkRunnable = this::checkInput;

    private View rootView;
    private TextView tipView;
    private TextView dotsView;

    private final StringBuilder input = new StringBuilder();
    private String firstInput;
    private int step = STEP_VERIFY;
    /**
     * Survives prepare; only reset and a correct password clear it.
     */
    private int errorTimes = 0;
    /** 第4位已输入、等待校验期间不再接收按键 */
    private boolean checking = false;
    /** 修改密码：校验原密码后设置新密码 */
    private boolean changeMode = false;

    /**
     * The handler must use the main looper, because checkInput updates views.
     */
    public PasswordViewController(Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * 创建界面（只创建一次），并按当前是否已有密码决定是校验还是设置，清掉未完成的输入。
     */
    public void prepare() {
        if (rootView == null) {
            // Inflated without a parent; the caller adds getView() to its own layout.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.password_view_layout, null);
            tipView = rootView.findViewById(R.id.pwd_tv_tip);
            dotsView = rootView.findViewById(R.id.pwd_tv_dots);
            bindKeys();
        }
        // Drops a check still pending from an earlier session, so stale input is never verified.
        handler.removeCallbacks(checkRunnable);
        checking = false;
        input.setLength(0);
        firstInput = null;
        // Read again each time, since a password may have been set since the last prepare.
        step = hasPassword() ? STEP_VERIFY : STEP_SET;
        showTip(step == STEP_VERIFY ? verifyTip() : R.string.pwd_tip_set);
        refreshDots();
    }

    /**
     * 设为修改密码模式，需在 prepare 之前调用。
     */
    public void setChangeMode(boolean changeMode) {
        // verifyTip reads this, and so does the step after a correct old password; prepare uses it
        // to choose the first tip.
        this.changeMode = changeMode;
    }

    public View getView() {
        if (rootView == null) {
            prepare();
        }
        return rootView;
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    /**
     * 清空输入、步骤和错误次数，取消尚未执行的校验。
     */
    public void reset() {
        handler.removeCallbacks(checkRunnable);
        checking = false;
        input.setLength(0);
        firstInput = null;
        errorTimes = 0;
        step = hasPassword() ? STEP_VERIFY : STEP_SET;
        if (rootView != null) {
            showTip(step == STEP_VERIFY ? verifyTip() : R.string.pwd_tip_set);
            refreshDots();
        }
    }

    private void bindKeys() {
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            final int num = i;
            rootView.findViewById(DIGIT_KEYS[i]).setOnClickListener(v -> onNumber(num));
        }
        rootView.findViewById(R.id.pwd_key_delete).setOnClickListener(v -> onDelete());
        rootView.findViewById(R.id.pwd_key_cancel).setOnClickListener(v -> onCancelClick());
    }

    private void onNumber(int num) {
        // Keys are ignored during the check delay and once 4 digits have been entered.
        if (checking || input.length() >= PASSWORD_LENGTH) {
            return;
        }
        if (input.length() == 0) {
            callback.onInputStart();
        }
        input.append(num);
        refreshDots();
        // The delay keeps the fourth dot visible for 200 ms before the check clears it.
        if (input.length() == PASSWORD_LENGTH) {
            checking = true;
            handler.postDelayed(checkRunnable, CHECK_DELAY_MS);
        }
    }

    private void onDelete() {
        // Delete is also blocked while a check is pending.
        if (checking || input.length() == 0) {
            return;
        }
        input.deleteCharAt(input.length() - 1);
        refreshDots();
    }

    /**
     * 取消本次输入；确认新密码时取消则回到第一次输入。
     */
    private void onCancelClick() {
        // A pending check is cancelled, so the 4 digits are discarded without being verified.
        handler.removeCallbacks(checkRunnable);
        checking = false;
        input.setLength(0);
        if (step == STEP_CONFIRM) {
            firstInput = null;
            step = STEP_SET;
            showTip(R.string.pwd_tip_set);
        }
        refreshDots();
        callback.onCancel();
    }

    private void checkInput() {
        checking = false;
        String code = input.toString();
        // Input is cleared before branching, so every outcome starts the next entry empty.
        input.setLength(0);
        refreshDots();
        if (step == STEP_VERIFY) {
            if (code.equals(AppPrefs.getKeyboardPassword(getContext()))) {
                // A correct password resets the error count.
                errorTimes = 0;
                // In change mode there is no onComplete yet; the new password must first be set
                // and confirmed.
                if (changeMode) {
                    step = STEP_SET;
                    showTip(R.string.new_password_tip_secret);
                    return;
                }
                showTip(R.string.pwd_tip_input);
                callback.onComplete();
            } else {
                // The count keeps growing across wrong entries until reset or a correct entry.
                errorTimes++;
                showTip(R.string.pwd_tip_error);
                callback.onInputError(errorTimes);
            }
        } else if (step == STEP_SET) {
            // The first entry of a new password is kept only until the confirm step.
            firstInput = code;
            step = STEP_CONFIRM;
            showTip(R.string.pwd_tip_confirm);
        } else if (step == STEP_CONFIRM) {
            if (code.equals(firstInput)) {
                Context context = getContext();
                AppPrefs.setKeyboardPassword(context, code);
                // Also records that a password now exists.
                AppPrefs.putPref(context.getApplicationContext(), AppPrefs.KEY_IS_PWD_SET, Boolean.TRUE);
                firstInput = null;
                // Back to verify, so the next entry is checked against the saved password.
                step = STEP_VERIFY;
                showTip(verifyTip());
                callback.onComplete();
            } else {
                // A mismatch discards both entries and restarts from the first entry.
                firstInput = null;
                step = STEP_SET;
                showTip(R.string.pwd_tip_mismatch);
            }
        }
    }

    private int verifyTip() {
        return changeMode ? R.string.old_pwd_secret : R.string.pwd_tip_input;
    }

    private boolean hasPassword() {
        // A null or empty saved password counts as none, so setup starts instead of verify.
        return !TextUtils.isEmpty(AppPrefs.getKeyboardPassword(getContext()));
    }

    private void showTip(int resId) {
        tipView.setText(resId);
    }

    /** 已输入的位数显示为实心圆点 */
    private void refreshDots() {
        // For example, with 2 digits entered this shows "● ● ○ ○".
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                dots.append(' ');
            }
            dots.append(i < input.length() ? '●' : '○');
        }
        dotsView.setText(dots.toString());
    }

    private static Context getContext() {
        // Uses the application context, so the controller holds no Activity.
        return App.getAppContext();
    }
}
