/*
 * Shows a notice with a title, a check box and a button whose label starts as 我知道了, styled through
 * ViewUtil. A Builder inflates the layout in its constructor, and build() attaches the click and
 * check listeners. A tap dismisses the dialog and forwards to the click listener, and toggling the
 * box forwards to the checked listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.ViewUtil;

import cn.smssdk.R;

import java.lang.ref.WeakReference;

/**
 * 通知弹框
 * <p>
 * 例：
 * NotifyDialog dialog = new NotifyDialog.Builder(this)
 * .setButton("button", v -> {
 * //do something
 * });
 * .setTitle("title")
 * .setCheckedListener((button, checked) -> {
 * //do something
 * })
 * .build();
 * dialog.show();
 */
public class NotifyDialog extends Dialog {

    public NotifyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    public NotifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {

        private NotifyDialog dialog;

        private View contentView;

        private TextView titleView;

        private CheckBox checkBox;

        private Button button;

        private CompoundButton.OnCheckedChangeListener checkedListener;

        private View.OnClickListener clickListener;


        public Builder(Context context) {
            if (dialog == null) {
                dialog = new NotifyDialog(context, R.style.Theme_AppCompat_Dialog);
            }
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.meltenix.vectormm.R.layout.notify_dialog_lyt, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(contentView, layoutParams);

            titleView = contentView.findViewById(com.meltenix.vectormm.R.id.dialog_title);
            checkBox = contentView.findViewById(com.meltenix.vectormm.R.id.dialog_cb);
            button = contentView.findViewById(androidx.core.R.id.dialog_button);
            // The label is styled in the constructor, so a later setButton replaces it with the
            // plain text passed to setText.
            ViewUtil.setStyledText(new WeakReference<>(button), "我知道了", 4, Typeface.BOLD);
        }

        public NotifyDialog build() {
            button.setOnClickListener(v -> {
                onButtonClick(v);
            });
            // Listeners are attached only in build(), so toggles made before build() are not
            // reported.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCheckedChanged(buttonView, isChecked);
            });
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setButton(@NonNull String text, View.OnClickListener clickListener) {
            button.setText(text);
            this.clickListener = clickListener;
            return this;
        }

        public Builder setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
            return this;
        }

        /**
         * setButton must be called before a tap, because the forward runs without a null check.
         */
        private void onButtonClick(View view) {
            dialog.dismiss();
            clickListener.onClick(view);
        }

        /**
         * setCheckedListener must be called before the box is toggled, because checkedListener is
         * invoked without a null check.
         */
        private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
