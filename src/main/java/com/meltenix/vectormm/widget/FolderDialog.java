/*
 * Bottom-anchored dialog with rename, delete and cancel options, each passing this fragment to the
 * listener given at construction. onCreate captures the activity, onCreateDialog inflates the
 * layout with that activity and binds the three buttons, and onStart makes the window full width
 * at the bottom with a transparent background. Closing the dialog is left to the listener for all
 * three options.
 */
package com.meltenix.vectormm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meltenix.vectormm.R;

public class FolderDialog extends DialogFragment {

    private static final String TAG = FolderDialog.class.getSimpleName();
    private TextView renameButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private FolderDialogListener listener;
    private Activity activity;
    private View dialogView;

    public FolderDialog(FolderDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Used only when the system recreates the dialog, after a rotation or a process restart. The
     * listener is lost then, so onCreate closes the dialog.
     */
    public FolderDialog() {
    }

    /**
     * Needs dialogView inflated first, so it is called from onCreateDialog after the inflation.
     */
    private void bindViews() {
        renameButton = dialogView.findViewById(R.id.id_tv_rename);
        deleteButton = dialogView.findViewById(R.id.id_tv_delete);
        cancelButton = dialogView.findViewById(R.id.id_tv_cancle);
        renameButton.setOnClickListener(view -> onRenameClicked(view));
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void onRenameClicked(View view) {
        listener.onRename(this);
    }

    private void onDeleteClicked(View view) {
        listener.onDelete(this);
    }

    private void onCancelClicked(View view) {
        listener.onCancel(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is stored here because onCreateDialog, which runs later, inflates and
        // builds the dialog with it.
        activity = getActivity();
        if (listener == null) {
            dismiss();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null root inflates the layout unattached; AlertDialog.Builder.setView then hosts it.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_folder_item, null);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();

        bindViews();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is restyled each time the fragment starts: transparent background so the
        // layout's own shape shows, pinned to the bottom edge, full screen width and content
        // height.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActivityStyle);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // ADJUST_RESIZE shrinks the window when the keyboard opens instead of letting the
            // keyboard cover it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setAttributes(lp);
        }
    }

    public interface FolderDialogListener {
        void onCancel(DialogFragment dialog);

        void onDelete(DialogFragment dialog);

        void onRename(DialogFragment dialog);
    }
}
