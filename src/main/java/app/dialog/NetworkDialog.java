/*
 * Shows a one-button network notice with a title. Its Builder inflates the layout up front so
 * setters can fill the views before build(). build() wires the button, which dismisses the dialog
 * and then calls the listener, and makes the dialog closable by the back key but not by a tap
 * outside.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.smssdk.R;

/**
 * 网络提示弹框
 *
 * 例：
 * NetworkDialog dialog = new NetworkDialog.Builder(this)
 *                 .setTitle("title")
 *                 .setButton("button", v -> {
 *                 //do something
 *                 });
 *                  .build();
 *                 dialog.show();
 */
public class NetworkDialog extends Dialog {

     public NetworkDialog(@NonNull Context context) {
         super(context);
     }

     public NetworkDialog(@NonNull Context context, int themeResId) {
         super(context, themeResId);
     }

     public static class Builder {

         private NetworkDialog dialog;

         private View contentView;

         private TextView titleView;

         private Button button;

         private CompoundButton.OnCheckedChangeListener checkedListener;

         private View.OnClickListener clickListener;

         public Builder(Context context) {
             if (dialog == null) {
                 dialog = new NetworkDialog(context, R.style.Theme_AppCompat_Dialog);
             }
             // Inflated in the constructor, so setTitle and setButton can run in any order before
             // build().
             contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.meltenix.vectormm.R.layout.network_dialog_lyt, null, false);
             ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             dialog.addContentView(contentView, layoutParams);

             titleView = contentView.findViewById(com.meltenix.vectormm.R.id.dialog_title);
             button = contentView.findViewById(androidx.core.R.id.dialog_button);
         }


         public NetworkDialog build() {
             button.setOnClickListener(v -> {
                 onButtonClick(v);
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

         /**
          * setButton must be called before the button is tapped, because clickListener is invoked
          * without a null check.
          */
         private void onButtonClick(View view) {
             dialog.dismiss();
             clickListener.onClick(view);
         }
     }
 }
