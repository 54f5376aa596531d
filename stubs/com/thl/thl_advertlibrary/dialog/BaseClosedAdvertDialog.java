// Stand-in for the ad library com.thl.thl_advertlibrary (not served by any registry): the base of
// the exit-advert dialog. No adverts are loaded; the dialog only asks whether to leave the app.
package com.thl.thl_advertlibrary.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Exit dialog shown on the back press. The subclass inflates its layout in initView() and assigns
 * the fields; confirm finishes the activity (leaving the app), cancel only dismisses. fl_content
 * is where the advert would go: with no ad SDK it stays hidden.
 */
public abstract class BaseClosedAdvertDialog extends AppCompatDialog {

    protected final AppCompatActivity activity;

    protected RelativeLayout rl_content;
    protected FrameLayout fl_content;
    protected RelativeLayout rl_content1;
    protected TextView bt_cancel;
    protected TextView bt_confirm;

    public BaseClosedAdvertDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sets the content view and binds the fields above.
     */
    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (fl_content != null) {
            fl_content.setVisibility(View.GONE);
        }
        if (bt_cancel != null) {
            bt_cancel.setOnClickListener(v -> dismiss());
        }
        if (bt_confirm != null) {
            bt_confirm.setOnClickListener(v -> {
                dismiss();
                activity.finish();
            });
        }
    }
}
