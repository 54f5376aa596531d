package com.meltenix.vectormm.widget.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meltenix.vectormm.R;

/**
 * 设置计算器密码用的数字键盘：0-9、删除、清空和确定，每个按键都是布局里的一个 TextView。
 */
public class SetCalculatorView extends LinearLayout {

    /**
     * Unlike CalculatorView, digits arrive as ints, and there are no operator or percent keys.
     */
    public interface OnKeyboardClickListener {
        /** 删除最后一位 */
        void onDeleteClick();

        /** 清空输入 */
        void onClearClick();

        /** 数字键 0-9 */
        void onNumberClick(int num);

        /** 确定 */
        void onResult();
    }

    /**
     * The array index is the value passed to onNumberClick: index 3 sends 3. Reordering the ids
     * breaks the mapping.
     */
    private static final int[] DIGIT_KEYS = {
            R.id.set_key_0, R.id.set_key_1, R.id.set_key_2, R.id.set_key_3, R.id.set_key_4,
            R.id.set_key_5, R.id.set_key_6, R.id.set_key_7, R.id.set_key_8, R.id.set_key_9
    };

    /**
     * Null until setOnKeyboardClick is called. Every handler checks it, so presses before then do
     * nothing.
     */
    private OnKeyboardClickListener listener;

    public SetCalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.set_calculator_keyboard_view, this, true);
        bindKeys();
    }

    public void setOnKeyboardClick(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    private void bindKeys() {
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            // A final copy is needed because the lambda cannot capture the loop variable i.
            final int num = i;
            findViewById(DIGIT_KEYS[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNumberClick(num);
                }
            });
        }
        findViewById(R.id.set_key_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick();
            }
        });
        findViewById(R.id.set_key_clear).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClearClick();
            }
        });
        findViewById(R.id.set_key_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult();
            }
        });
    }
}
