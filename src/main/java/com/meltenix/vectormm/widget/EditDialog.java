/*
 * Dialog fragment that shows a title with either an editable text field or a fixed message, and
 * reports Cancel and OK taps to the listener passed to the constructor. onCreateView inflates the
 * layout, fills the texts and wires the buttons; once the dialog is shown, the soft keyboard is
 * requested in the editable case. A recreated instance has no listener and closes itself in
 * onCreate. After a confirm the listener has to dismiss the dialog, since only the cancel path
 * dismisses it here.
 */
package com.meltenix.vectormm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.R;

public class EditDialog extends DialogFragment {
     private boolean editable;
     private String defaultText;
     private String title;
     private Context context;
     private EditDialogListener listener;

     public EditDialog(boolean editable, String defaultText, String title, EditDialogListener listener) {
          this.editable = editable;
          this.defaultText = defaultText;
          this.title = title;
          this.listener = listener;
     }

     /**
      * Used only when the system recreates the dialog, after a rotation or a process restart. The
      * listener is lost then, so onCreate closes the dialog.
      */
     public EditDialog() {
     }

     private void onCancelClicked(Dialog dialog, View view) {
          // Without a listener, Cancel does nothing: the callback does not run and the dialog
          // stays open.
          if (listener != null) {
               listener.onCancel(dialog);
               dialog.dismiss();
          }
     }

     private void onConfirmClicked(Dialog dialog, EditText editText, View view) {
          if (listener != null) {
               // The text goes to the listener as typed, without trimming, and the dialog stays
               // open.
               listener.onConfirm(dialog, editText.getText().toString());
          }
     }

     private void onShow(EditText editText, DialogInterface dialogInterface) {
          // The keyboard is requested only in the editable case and only from the show callback,
          // when the field sits in a visible window.
          if (editable) {
               InputMethodManager imm = (InputMethodManager) App.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
          }

     }

     @Override
     public void onAttach(@NonNull Context context) {
          super.onAttach(context);
          this.context = context;
     }

     @Override
     public void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          if (listener == null) {
               dismiss();
          }
     }

     @Nullable
     @Override
     public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          View view = inflater.inflate(R.layout.dialog_edit_item, container);
          // The hosting dialog is fetched here so its cancel behaviour and show listener can be
          // set alongside the view.
          Dialog dialog = getDialog();

          TextView titleTv = view.findViewById(R.id.title);
          TextView detailTv = view.findViewById(R.id.detail);
          Button cancelButton = view.findViewById(R.id.btn_cancel);
          Button okButton = view.findViewById(R.id.btn_ok);
          EditText et = view.findViewById(R.id.id_edit_text);

          detailTv.setText(R.string.dialog_default_message);
          cancelButton.setText(R.string.dialog_default_negative_text);
          okButton.setText(R.string.dialog_default_positive_text);
          titleTv.setText(title);

          if (editable) {
               et.setVisibility(View.VISIBLE);
               String defaultText = this.defaultText;
               // With a non-empty default the field shows it; otherwise it keeps the layout's own
               // text, trimmed. Either way the cursor goes after the last character, so a default
               // "abc" gives selection 3.
               if (!TextUtils.isEmpty(defaultText)) {
                    et.setText(this.defaultText);
               } else {
                    defaultText = et.getText().toString().trim();
                    et.setText(defaultText);
               }
               et.setSelection(defaultText.length());
          } else {
               et.setVisibility(View.GONE);
          }

          // The message line and the edit field never show together: editable mode shows only the
          // field, read-only mode only the message.
          if (editable) {
               detailTv.setVisibility(View.GONE);
          } else {
               detailTv.setVisibility(View.VISIBLE);
          }

          cancelButton.setOnClickListener(v -> {
               onCancelClicked(dialog, v);
          });

          okButton.setOnClickListener(v -> {
               onConfirmClicked(dialog, et, v);
          });

          // The back key cancels the dialog, but a tap outside it does not.
          dialog.setCancelable(true);
          dialog.setCanceledOnTouchOutside(false);
          dialog.setOnShowListener(di -> {
               onShow(et, di);
          });

          return view;
     }

     @Override
     public void onStart() {
          super.onStart();
     }

     public interface EditDialogListener {
          void onCancel(Dialog dialog);

          void onConfirm(Dialog dialog, String content);
     }
}
