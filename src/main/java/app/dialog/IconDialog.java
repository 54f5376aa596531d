/*
 * Shows a dialog with an icon, a title and one button. Its Builder inflates the layout in its
 * constructor, the setters write straight into the inflated views, and build() wires the button
 * and returns the dialog. A button tap dismisses the dialog and then runs the optional listener.
 * Each Builder owns one dialog, so calling build() again returns the same instance.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.smssdk.R;

/**
 * 带图标的弹框
 * <p>
 * 例：
 * IconDialog dialog = new IconDialog.Builder(this)
 * .setIcon(R.mipmap.ic_launcher)
 * .setIconBitmap(bitmap)
 * .setTitle("title")
 * .setButton("button", v -> {
 * //do something
 * });
 * .build();
 * dialog.show();
 */
public class IconDialog extends Dialog {

    public IconDialog(@NonNull Context context) {
        super(context);
    }

    public IconDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private IconDialog dialog;

        private View contentView;

        private ImageView iconView;

        private TextView titleView;

        private Button button;

        private View.OnClickListener clickListener;

        public Builder(Context context) {
            if (dialog == null) {
                dialog = new IconDialog(context, R.style.Theme_AppCompat_Dialog);
            }
            // Inflating here, rather than in build(), lets every setter write into existing views
            // as soon as the Builder is constructed.
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.meltenix.vectormm.R.layout.diy_dialog_lyt, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(contentView, layoutParams);

            iconView = contentView.findViewById(com.meltenix.vectormm.R.id.dialog_icon);
            titleView = contentView.findViewById(com.meltenix.vectormm.R.id.dialog_title);
            button = contentView.findViewById(androidx.core.R.id.dialog_button);
        }

        public IconDialog build() {
            button.setOnClickListener(v -> {
                onButtonClick(v);
            });
            // The same view is set again as content. The back key may close the dialog, but a tap
            // outside may not.
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setIcon(int iconResId) {
            iconView.setImageResource(iconResId);

            return this;
        }

        public Builder setIconBitmap(Bitmap iconBitmap) {
            iconView.setImageBitmap(iconBitmap);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            // Makes the title visible only when this setter is called. Without setTitle, the title
            // keeps whatever visibility the layout gives it.
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Without setButton the button only dismisses the dialog.
         */
        public Builder setButton(@NonNull String text, View.OnClickListener clickListener) {
            button.setText(text);
            this.clickListener = clickListener;
            return this;
        }

        private void onButtonClick(View view) {
            // The dialog is dismissed before the listener runs, so the listener acts on a dialog
            // that is already closing.
            dialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }
}
