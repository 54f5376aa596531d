package com.meltenix.vectormm.widget.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meltenix.vectormm.R;

/**
 * 计算器键盘（伪装模式下的开屏页）。每个按键都是布局里的一个 TextView，点击后通过
 * OnKeyboardClickListener 回调；表达式由宿主拼接和计算。
 * 数字和 "." 原样交给 onInput，运算符以 " + " / " - " / " × " / " ÷ " 的形式（前后各一个空格）
 * 交给 onInput，这样宿主可以按空格拆分出左值、运算符和右值。
 */
public class CalculatorView extends LinearLayout {

    /**
     * Each callback runs from a click handler on the main thread. The host owns the expression
     * text and all evaluation.
     */
    public interface OnKeyboardClickListener {
        /** 退格键 */
        void onBackspace();

        /** 归零键 C */
        void onClear();

        /** % 键 */
        void onPercent();

        /** "忘记密码" 键：显示相册密码 */
        void onShowPassword();

        /** 数字、小数点或运算符 */
        void onInput(String num);

        /** = 键 */
        void onResult();
    }

    /**
     * The array index is the digit that is sent: index 7 sends "7". It must list exactly ten ids
     * in order.
     */
    private static final int[] DIGIT_KEYS = {
            R.id.calc_key_0, R.id.calc_key_1, R.id.calc_key_2, R.id.calc_key_3, R.id.calc_key_4,
            R.id.calc_key_5, R.id.calc_key_6, R.id.calc_key_7, R.id.calc_key_8, R.id.calc_key_9
    };

    /**
     * May stay null, and every key press is then ignored. The listener is read at click time, so
     * replacing it takes effect at once.
     */
    private OnKeyboardClickListener listener;

    public CalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calculator_keyboard_view, this, true);
        bindKeys();
    }

    public void setOnKeyboardClick(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    private void bindKeys() {
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            // A final copy is needed because the lambda cannot capture the loop variable i.
            final String digit = String.valueOf(i);
            findViewById(DIGIT_KEYS[i]).setOnClickListener(v -> input(digit));
        }
        findViewById(R.id.calc_key_dot).setOnClickListener(v -> input("."));
        // 运算符前后带空格，与 SplashActivity 的拆分方式一致；减号用半角 "-"
        findViewById(R.id.calc_key_add).setOnClickListener(v -> input(" + "));
        findViewById(R.id.calc_key_subtract).setOnClickListener(v -> input(" - "));
        // The display characters × and ÷ are sent, not * and /. The host must split on these exact
        // strings.
        findViewById(R.id.calc_key_multiply).setOnClickListener(v -> input(" × "));
        findViewById(R.id.calc_key_divide).setOnClickListener(v -> input(" ÷ "));
        // Keys that have their own callback share onKeyClick, which dispatches by view id.
        findViewById(R.id.calc_key_equal).setOnClickListener(this::onKeyClick);
        findViewById(R.id.calc_key_percent).setOnClickListener(this::onKeyClick);
        findViewById(R.id.calc_key_backspace).setOnClickListener(this::onKeyClick);
        findViewById(R.id.calc_key_clear).setOnClickListener(this::onKeyClick);
        findViewById(R.id.calc_key_show_password).setOnClickListener(this::onKeyClick);
    }

    private void input(String text) {
        if (listener != null) {
            listener.onInput(text);
        }
    }

    /**
     * A view id not matched below is ignored.
     */
    private void onKeyClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.calc_key_equal) {
            listener.onResult();
        } else if (id == R.id.calc_key_percent) {
            listener.onPercent();
        } else if (id == R.id.calc_key_backspace) {
            listener.onBackspace();
        } else if (id == R.id.calc_key_clear) {
            listener.onClear();
        } else if (id == R.id.calc_key_show_password) {
            listener.onShowPassword();
        }
    }
}
