/*
 * Collects feedback text and an optional contact and sends them to the server. onSubmitClick
 * rejects blank text and passes the trimmed text to submitFeedback, which builds FeedbackParams
 * with the contact and a fixed image string and calls ApiRequests.sendFeedback. The observer's
 * onNext shows a success dialog whose button closes the screen, or a login dialog whose button
 * opens LoginActivity and finishes this one. initData looks up the views that initListeners later
 * dereferences.
 */
package com.meltenix.vectormm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.dialog.IconDialog;
import app.api.ApiRequests;
import app.network.BaseObserver;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.bean.FeedbackBean;
import com.meltenix.vectormm.net.bean.FeedbackParams;
import com.meltenix.vectormm.ui.guide.LoginActivity;

public class SuggestionActivity extends BasePwdActivity {
    private static final String TAG = SuggestionActivity.class.getSimpleName();
    private ImageView backView;
    private EditText suggestionInput;
    private EditText contactInput;
    private Button submitButton;

    private void onLoginClick(View view) {
        openActivityAndFinish(LoginActivity.class);
    }

    private void onFinishClick(View view) {
        finish();
    }

    /**
     * Its button opens LoginActivity and finishes this screen.
     */
    private void showLoginRequired() {
        new IconDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("未登录或登录已过期，请先登录")
                .setButton("我知道了", this::onLoginClick)
                .build().show();
    }

    /**
     * Its button only finishes this screen.
     */
    private void showSubmitSuccess() {
        new IconDialog.Builder(this)
                .setIcon(R.mipmap.img_feedbacksuccess)
                .setTitle("反馈成功，谢谢你的支持！")
                .setButton("我知道了", this::onFinishClick)
                .build().show();
    }

    /**
     * The content argument carries the feedback text from onSubmitClick, and the contact field is
     * read at send time.
     */
    private void submitFeedback(String content) {
        FeedbackParams params = new FeedbackParams(
                content, contactInput.getText().toString().trim(), "just test image"
        );

        // Only onNext is overridden: a null response, or one neither successful nor unauthorized,
        // shows nothing.
        ApiRequests.sendFeedback(params, new BaseObserver<FeedbackBean>() {
            @Override
            public void onNext(FeedbackBean feedbackBean) {
                if (feedbackBean != null && feedbackBean.isSuccess()) {
                    SuggestionActivity.onFeedbackSuccess(SuggestionActivity.this);
                } else if (feedbackBean != null && feedbackBean.isUnauthorized()) {
                    SuggestionActivity.onUnauthorized(SuggestionActivity.this);
                }
            }
        });
    }


    /**
     * Static entry points that take the activity explicitly and show the matching dialog on it.
     */
    public static void onFeedbackSuccess(SuggestionActivity activity) {
        activity.showSubmitSuccess();
    }

    public static void onUnauthorized(SuggestionActivity activity) {
        activity.showLoginRequired();
    }


    private void onBackClick(View view) {
        finish();
    }


    /**
     * An empty field, or one with only spaces, is rejected; other text is sent trimmed.
     */
    private void onSubmitClick(View view) {
        if (TextUtils.isEmpty(suggestionInput.getText().toString().trim())) {
            suggestionInput.setError(getResources().getString(R.string.tv_feedback_submit_empty));
            return;
        }
        String content = suggestionInput.getText().toString().trim();
        submitFeedback(content);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_suggesttion;
    }


    @Override
    public void initViews() {
        super.initViews();
        // On this screen the status bar is set up in initViews rather than in initData.
        setupStatusBar();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        backView = findViewById(R.id.as_iv_bask);
        suggestionInput = findViewById(R.id.as_et_suggestion);
        contactInput = findViewById(R.id.as_et_contact);
        // The submit button is looked up here and wired to onSubmitClick in initListeners.
        submitButton = findViewById(R.id.as_btn_logot);
    }

}
