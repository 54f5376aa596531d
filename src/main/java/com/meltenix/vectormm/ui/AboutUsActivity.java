/*
 * Shows an about screen with the app's version name and two clickable texts that each open a fixed
 * policy page through WebActivity. The base class drives the setup: getLayoutId supplies the
 * layout, initData binds the views to fields, initViews fills in the version text, and
 * initListeners wires the clicks. The fields are only set in initData, so both initViews and
 * initListeners depend on it having run first.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.webview.WebActivity;

public class AboutUsActivity extends BasePwdActivity{

    private static final String TAG = AboutUsActivity.class.getSimpleName();
    private TextView descText;
    private TextView versionText;
    private TextView privacyText;  // 隐私协议文字
    private TextView userPrivacyText;   // 用户隐私协议
    private ImageView backImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        descText = findViewById(R.id.ab_tv_desc);
        versionText = findViewById(R.id.ab_tv_version);
        privacyText = findViewById(R.id.abu_tv_privacy);
        userPrivacyText = findViewById(R.id.abu_tv_userprivacy);
        backImage = findViewById(R.id.as_iv_bask);
    }





    @Override
    public void initViews() {
		super.initViews();
        setupStatusBar();
        // The name comes from this app's own package data, so the lookup should normally succeed.
        String versionName = getVersionName(getApplicationContext());
        // A failed lookup or a missing version name both give null or empty here, and both show
        // the fallback text.
        if (TextUtils.isEmpty(versionName)) {
            versionText.setText(R.string.about_text_version_unknown);
        } else {
            // The version name fills the placeholder in the resource string. For example, a
            // pattern of "Version %s" with version name "1.2.0" gives "Version 1.2.0".
            versionText.setText(
                    String.format(getResources().getString(R.string.about_text_version), versionName));
        }
    }

    @Override
    public void initListeners() {
        backImage.setOnClickListener(v -> onCloseClicked(v));
        privacyText.setOnClickListener(v -> openPrivacyPolicy(v));
        userPrivacyText.setOnClickListener(v -> openUserPrivacy(v));

    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void openPrivacyPolicy(View v) {
        WebActivity.start(this, "", "http://www.policy-host.example/6a56e3e3-db04-42af-9d48-de9c68384fe3.html");
    }

    private void openUserPrivacy(View v) {
        WebActivity.start(this, "", "http://www.policy-host.example/392d79fe-7854-484e-85fb-482bf87fcbea.html");
    }

    /**
     * Returns null instead of throwing when the package lookup fails, after printing the stack
     * trace.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
