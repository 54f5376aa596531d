/*
 * Builds the app's AlertDialogs from inflated layouts. Each create method fills texts from a
 * DialogConfig or its arguments, routes button taps to a listener interface that receives the
 * dialog, and returns the dialog without showing it. Callers show it, and most listeners must
 * dismiss it themselves. DialogConfig carries titles, texts and flags with string-resource
 * defaults, and its setters chain. getInstance hands out one shared helper, which keeps no other
 * state.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.widget.RioImgText;

public class DialogHelper {

    /**
     * Created lazily by getInstance. Because the field is public and not final, other code can
     * also read or replace it directly.
     */
    public static DialogHelper instance;

    /**
     * The outer null test skips the lock once the helper exists. The inner test, run while holding
     * the class lock, stops two threads that both saw null from each creating a helper.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /*
     * 选择型对话框
     *
     * @param context
     * @param config
     * @param listener
     */
    public AlertDialog createChooseDialog(Context context, DialogConfig config, ChooseListener listener) {

        // config and listener must be non-null here. Neither button dismisses the dialog, so the
        // listener decides when it closes.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_choose_lyt, null);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);

        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnOk = view.findViewById(R.id.btn_ok);

        title.setText(config.getTitle());
        content.setText(config.getMessage());
        btnOk.setText(config.getPositiveText());
        btnCancel.setText(config.getNegativeText());

        // When contentVisible is false the message view is removed from layout entirely.
        // isContentVisible returns a Boolean, which is unboxed for this test.
        if (!config.isContentVisible()) {
            content.setVisibility(View.GONE);
        }

        // The dialog is built empty and then given the inflated view. Its cancelable flag comes
        // from config, so config.setCancelable(false) stops the back key from closing it.
        AlertDialog chooseDialog = new AlertDialog.Builder(context).create();
        chooseDialog.setView(view);
        chooseDialog.setCancelable(config.isCancelable());

        //点击事件
        btnCancel.setOnClickListener(v -> {
            listener.onCancel(chooseDialog);
        });

        btnOk.setOnClickListener(v -> {
            listener.onConfirm(chooseDialog);
        });
        // Gravity is set on the window before the dialog is shown, so it is centered from its
        // first display.
        final Window chooseWindow = chooseDialog.getWindow();
        //设置对话框居中
        chooseWindow.setGravity(Gravity.CENTER);
        return chooseDialog;
    }


    /**
     * 弹出编辑输入框对话框
     *
     * @param context
     * @param config
     * @param listener
     */
    public AlertDialog createEditDialog(Context context, DialogConfig config, EditListener listener) {
        // Unlike the other builders, this one accepts a null config and replaces it with defaults.
        // It also accepts a null listener, in which case neither button does anything.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_item, null);

        AlertDialog editDialog = new AlertDialog.Builder(context).create();
        //设置自定义dialog
        editDialog.setView(view);
        TextView tvTitle = view.findViewById(cn.smssdk.R.id.title);
        TextView tvMessage = view.findViewById(R.id.detail);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_ok);
        EditText editText = view.findViewById(R.id.id_edit_text);

        // The replacement happens before any getter runs, so a null config gives the default
        // title, message and button texts, with editing off and the message shown.
        if (config == null) {
            config = new DialogConfig();
        }

        tvTitle.setText(config.getTitle());
        tvMessage.setText(config.getMessage());
        btnCancel.setText(config.getNegativeText());
        btnConfirm.setText(config.getPositiveText());

        // When editing is on, the box is preloaded with inputText and the cursor is placed after
        // its last character. For example, "abc" gives a selection of 3, and the default "" gives
        // 0.
        if (config.isEditable()) {
            editText.setVisibility(View.VISIBLE);
            String text = config.getInputText();
            editText.setText(text);
            editText.setSelection(text.length());
        } else {
            editText.setVisibility(View.GONE);
        }

        // Uses the static readers, which return primitive booleans, for the same flags the other
        // builders read through the Boolean getters.
        if (DialogConfig.contentVisibleOf(config)) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Cancel calls the listener and then dismisses the dialog. Confirm passes the current text
        // but leaves the dialog open, so the listener decides whether to close it.
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(editDialog);
                editDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(v -> {
            if (listener != null) {
                String value = editText.getText().toString();
                listener.onConfirm(editDialog, value);
            }
        });


        // Here the back key always closes the dialog, whatever config.isCancelable() holds, while
        // a tap outside never does.
        editDialog.setCancelable(true);
        editDialog.setCanceledOnTouchOutside(false);

        // The lambda below can capture only an effectively final variable, and config was
        // reassigned above, so it captures this copy instead.
        DialogConfig finalConfig = config;
        // The keyboard is requested in onShow because the edit text only then sits in a visible
        // window. SHOW_IMPLICIT asks for the keyboard without forcing it.
        editDialog.setOnShowListener(dialog -> {
            if (DialogConfig.editableOf(finalConfig)) {
                //弹出输入法
                InputMethodManager inputMgr = (InputMethodManager) App.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        return editDialog;
    }

    /**
     * 文件夹编辑弹出框
     */
    public AlertDialog createFolderDialog(Context context, FolderListener listener) {
        // Builds a bottom menu with thumbnail, rename, delete and cancel actions. No action
        // dismisses the dialog, so each FolderListener method has to close it if needed.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_folder_item, null);
        TextView idTvThumb = view.findViewById(R.id.id_tv_thumb);
        TextView idTvRename = view.findViewById(R.id.id_tv_rename);
        TextView idTvDelete = view.findViewById(R.id.id_tv_delete);
        TextView idTvCancle = view.findViewById(R.id.id_tv_cancle);

        AlertDialog folderDialog = new AlertDialog.Builder(context).create();
        folderDialog.setView(view);
        idTvThumb.setOnClickListener(v -> {
            listener.onThumb(folderDialog);
        });

        idTvRename.setOnClickListener(v -> {
            listener.onRename(folderDialog);
        });

        idTvDelete.setOnClickListener(v -> {
            listener.onDelete(folderDialog);
        });

        idTvCancle.setOnClickListener(v -> {
            listener.onCancel(folderDialog);
        });

        // The window is styled only when it exists. The transparent background lets the layout's
        // own shape show, and R.style.ActivityStyle supplies the enter and exit animations.
        final Window folderWindow = folderDialog.getWindow();
        if (folderWindow != null) {
            folderWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            folderWindow.setGravity(Gravity.BOTTOM);
            folderWindow.setWindowAnimations(R.style.ActivityStyle);
            // Edits to wlp take effect only when setAttributes applies them, which is why that
            // call comes last. MATCH_PARENT stretches the sheet across the screen, and
            // WRAP_CONTENT keeps it as tall as its items.
            WindowManager.LayoutParams wlp = folderWindow.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // ADJUST_RESIZE makes the window shrink, rather than be covered, when a soft keyboard
            // opens over it.
            folderWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            folderWindow.setAttributes(wlp);
        }
        return folderDialog;
    }

    /**
     * Shows tips beside a progress indicator. With isCancelable false, neither the back key nor a
     * tap outside closes the dialog, so code must dismiss it.
     */
    public AlertDialog createLoadingDialog(Context context, String tips, boolean isCancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_item, null);
        TextView textView = view.findViewById(R.id.dialog_progress_tv_message);
        textView.setText(tips);
        return new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(isCancelable)
                .create();
    }

    /**
     * Uses AlertDialog's built-in buttons, which dismiss the dialog after their handlers run. The
     * positive handler only forwards to proceedClkListener with the dialog and the BUTTON_POSITIVE
     * index.
     */
    public AlertDialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener proceedClkListener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> proceedClkListener.onClick(dialog, which))
                .create();
    }

    /**
     * 通知对话框
     */
    public AlertDialog createNotifyDialog(Context context, DialogConfig config, NotifyListener listener) {
        // A one-button form of createChooseDialog. Only the title, message, positive text and
        // flags are read from config, and negativeText is ignored.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_notifys_lyt, null);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);
        TextView btnOk = view.findViewById(R.id.btn_ok);

        title.setText(config.getTitle());
        content.setText(config.getMessage());
        btnOk.setText(config.getPositiveText());
        if (!config.isContentVisible()) {
            content.setVisibility(View.GONE);
        }

        AlertDialog notifyDialog = new AlertDialog.Builder(context).create();
        notifyDialog.setView(view);
        // The back-key behavior follows config. The OK button does not dismiss, so
        // NotifyListener.onConfirm must close the dialog.
        notifyDialog.setCancelable(config.isCancelable());

        //点击事件

        btnOk.setOnClickListener(v -> {
            listener.onConfirm(notifyDialog);
        });

        final Window notifyWindow = notifyDialog.getWindow();
        //设置对话框居中
        notifyWindow.setGravity(Gravity.CENTER);
        return notifyDialog;
    }


    /**
     * 用户协议和隐私政策
     *
     * @param context,listener
     */

    public AlertDialog createPolicyDialog(Context context, @NonNull PolicyListener listener) {

        // Builds one description from five parts: the greeting, the clickable user-agreement
        // title, a joining word, the clickable privacy title and a closing sentence. The agree and
        // disagree buttons go to the listener, which must also dismiss the dialog.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_policy_lyt, null);
        TextView clickTv = view.findViewById(R.id.tv_ok);
        TextView desc = view.findViewById(R.id.dialog_desc);
        TextView clickCancel = view.findViewById(R.id.tv_browser);
        // The app name appears twice in the greeting.
        String appName = context.getResources().getString(cn.smssdk.R.string.app_name);
        String greeting = "欢迎使用" + "" + appName + "" + "!" + appName + "非常重视您的隐私和个人信息保护。在您使用前，请认真阅读";
        // The greeting carries no span, so only the two bracketed titles react to taps.
        SpannableString greetingText = new SpannableString(greeting);

        SpannableString policyStr = new SpannableString("《用户协议》");
        SpannableString clauseStr = new SpannableString("《隐私政策》");
        SpannableString descStr = new SpannableString("，您阅读及同意全部条款后方可开始使用本软件。");
        //用户协议
        policyStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onUserAgreementClick();
            }

            // Calling super first keeps the default link styling, after which the colour is
            // overridden to red and the underline removed.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0, policyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私条款
        clauseStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                listener.onPrivacyClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0, clauseStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds to any text the layout already gives dialog_desc, and each span travels with
        // its SpannableString into the TextView.
        desc.append(greetingText);
        desc.append(policyStr);
        desc.append("和");
        desc.append(clauseStr);
        desc.append(descStr);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, so
        // neither title would call the listener.
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        //构建Dialog
        AlertDialog policyDialog = new AlertDialog.Builder(context).create();
        // Only a default AlertDialog is created, and cancelable is never set, so the back key can
        // close the dialog without either onAgree or onDisagree being called.
        policyDialog.setView(view);

        //同意点击事件
        clickTv.setOnClickListener((v -> {
            listener.onAgree(policyDialog);
        }));
        //不同意点击事件
        clickCancel.setOnClickListener(v -> {
            listener.onDisagree(policyDialog);
        });
        final Window policyWindow = policyDialog.getWindow();
        //设置对话框居中
        policyWindow.setGravity(Gravity.CENTER);
        return policyDialog;
    }


    /**
     * 分享对话框
     *
     * @param context
     */
    public AlertDialog createShareDialog(Context context, ShareListener listener) {
        // Offers three share targets and a cancel button. No handler here dismisses the dialog, so
        // ShareListener must close it.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.share_dialog_lyt, null);
        RioImgText wxRiv = view.findViewById(R.id.share_wx);
        RioImgText pyRiv = view.findViewById(R.id.share_pyq);
        RioImgText qqRiv = view.findViewById(R.id.share_qq);

        // The cancel button is found by the dialog_button id taken from androidx.core's R class,
        // so the layout must use that same id.
        Button cancelBut = view.findViewById(androidx.core.R.id.dialog_button);
        AlertDialog shareDialog = new AlertDialog.Builder(context).create();
        shareDialog.setView(view);

        //点击事件

        wxRiv.setOnClickListener(v -> {
            listener.onWechat(shareDialog);
        });

        pyRiv.setOnClickListener(v -> {
            listener.onMoments(shareDialog);
        });

        qqRiv.setOnClickListener(v -> {
            listener.onQq(shareDialog);
        });

        cancelBut.setOnClickListener(v -> {
            listener.onCancel(shareDialog);
        });
        final Window shareWindow = shareDialog.getWindow();
        //设置对话框居中
        shareWindow.setGravity(Gravity.CENTER);
        return shareDialog;
    }

    /**
     * 确认对话框
     *
     * @param context,listener
     */
    public AlertDialog createSureDialog(Context context, DialogConfig config, SureListener listener) {
        // Same flow as createChooseDialog on the dialog_sure_lyt_1 layout. config must be
        // non-null, the back key follows config.isCancelable(), and SureListener decides on
        // dismissal.
        LayoutInflater inflater = LayoutInflater.from(context);
        View sureView = inflater.inflate(R.layout.dialog_sure_lyt_1, null);
        TextView title = sureView.findViewById(R.id.dialog_title);
        TextView content = sureView.findViewById(R.id.dialog_content);

        TextView btnCancel = sureView.findViewById(R.id.btn_cancel);
        TextView btnOk = sureView.findViewById(R.id.btn_ok);

        title.setText(config.getTitle());
        content.setText(config.getMessage());
        btnCancel.setText(config.getNegativeText());
        btnOk.setText(config.getPositiveText());
        if (!config.isContentVisible()) {
            content.setVisibility(View.GONE);
        }
        AlertDialog sureDialog = new AlertDialog.Builder(context).create();
        sureDialog.setView(sureView);
        sureDialog.setCancelable(config.isCancelable());

        //点击事件
        btnCancel.setOnClickListener(v -> {
            listener.onCancel(sureDialog);
        });

        btnOk.setOnClickListener(v -> {
            listener.onConfirm(sureDialog);
        });
        final Window sureWindow = sureDialog.getWindow();
        //设置对话框居中
        sureWindow.setGravity(Gravity.CENTER);
        return sureDialog;

    }


    /**
     * Holds text and flag settings read by the create methods. Its string defaults are read from
     * resources through App.appContext when a config is constructed, so that context must already
     * be set.
     */
    public static class DialogConfig {

        private String title = App.appContext.getString(R.string.dialog_default_title);

        private String message = App.appContext.getString(R.string.dialog_default_message);

        private String positiveText = App.appContext.getString(R.string.dialog_default_positive_text);

        private String negativeText = App.appContext.getString(R.string.dialog_default_negative_text);

        /**
         * Read only by createEditDialog. It shows or hides the input box and decides whether the
         * keyboard is requested on show.
         */
        private boolean editable = false;

        private boolean contentVisible = true;

        /**
         * Whether the back key may close the dialog; the create* methods that take a config apply
         * it, except createEditDialog, which the back key always closes.
         */
        private boolean cancelable = true;

        /**
         * Empty by default, so the edit box starts blank with the cursor at 0.
         */
        private String inputText = "";

        /**
         * Static counterparts of isContentVisible and isEditable that return primitive booleans.
         * config must be non-null.
         */
        public static boolean contentVisibleOf(DialogConfig config) {
            return config.contentVisible;
        }

        public static boolean editableOf(DialogConfig config) {
            return config.editable;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public String getInputText() {
            return inputText;
        }

        public String getMessage() {
            return message;
        }

        public String getPositiveText() {
            return positiveText;
        }

        /**
         * Boxes the primitive field, so the result is never null.
         */
        public Boolean isEditable() {
            return editable;
        }

        public Boolean isContentVisible() {
            return contentVisible;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * Each setter returns this so calls can chain, for example new
         * DialogConfig().setTitle(t).setCancelable(false).
         */
        public DialogConfig setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        //editable
        public DialogConfig setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        //content_visible
        public DialogConfig setContentVisible(boolean contentVisible) {
            this.contentVisible = contentVisible;
            return this;
        }

        //negative
        public DialogConfig setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * setNegativeText, setNegativeLabel and setCancelText all write negativeText, so the last
         * call wins.
         */
        public DialogConfig setNegativeLabel(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogConfig setCancelText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        //input_text

        public DialogConfig setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        /**
         * Writes inputText itself, which createEditDialog puts in the box as real, editable text
         * rather than as a hint.
         */
        public DialogConfig setInputHint(String inputText) {
            this.inputText = inputText;
            return this;
        }

        //content

        public DialogConfig setMessage2(String message) {
            this.message = message;
            return this;
        }

        public DialogConfig setContent(String message) {
            this.message = message;
            return this;
        }

        /**
         * Same field as setMessage2 and setContent.
         */
        public DialogConfig setMessage(String message) {
            this.message = message;
            return this;
        }

        //positive
        public DialogConfig setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Writes the same field as setPositiveText.
         */
        public DialogConfig setConfirmText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * The Boolean overloads unbox into primitive fields, so passing null throws
         * NullPointerException.
         */
        public DialogConfig setEditable(Boolean editable) {
            this.editable = editable;
            return this;
        }

        public DialogConfig setContentVisible(Boolean contentVisible) {
            this.contentVisible = contentVisible;
            return this;
        }

        //title
        public DialogConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes the same field as setTitle.
         */
        public DialogConfig setHeading(String title) {
            this.title = title;
            return this;
        }


    }

    /**
     * 选择对话框监听事件
     */
    public interface ChooseListener {
        /**
         * Both callbacks receive the dialog so the handler can dismiss it, because
         * createChooseDialog never does.
         */
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * 输入对话框监听事件
     */
    public interface EditListener {
        /**
         * data holds the edit box text at the moment of the tap. createEditDialog dismisses the
         * dialog after onCancel but not after onConfirm.
         */
        void onConfirm(AlertDialog dialog, String data);


        void onCancel(AlertDialog dialog);
    }

    /**
     * 文件夹弹出框
     */
    public interface FolderListener {

        /**
         * Each callback receives the folder dialog, which stays open until the handler dismisses
         * it.
         */
        void onThumb(AlertDialog alertDialog);

        void onRename(AlertDialog alertDialog);

        void onDelete(AlertDialog alertDialog);

        void onCancel(AlertDialog alertDialog);

    }

    /**
     * 通知对话框
     */
    public interface NotifyListener {
        void onConfirm(AlertDialog dialog);
    }

    /**
     * 隐私条款对话框
     */
    public interface PolicyListener {
        /**
         * onAgree and onDisagree come from the two buttons and receive the dialog. The two click
         * callbacks come from the spans in the description and receive no dialog.
         */
        void onAgree(AlertDialog dialog);

        void onDisagree(AlertDialog dialog);

        //用户协议点击

        void onUserAgreementClick();

        //隐私条款点击

        void onPrivacyClick();
    }

    /**
     * 分享对话框
     */
    public interface ShareListener {

        /**
         * Each target's tap passes the share dialog, which stays open until the handler dismisses
         * it.
         */
        void onCancel(AlertDialog dialog);

        void onQq(AlertDialog dialog);

        void onMoments(AlertDialog dialog);

        void onWechat(AlertDialog dialog);
    }

    /**
     * 确认对话框
     */
    public interface SureListener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }
}
