/*
 * Shows the user privacy layout with a back button that finishes the screen.
 */
package com.meltenix.vectormm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BasePwdActivity;

public class UserPrivacyActivity extends BasePwdActivity {
  private static final String TAG = UserPrivacyActivity.class.getSimpleName();
  private ImageView backView;

  private void onBackClick(View view) {
    finish();
  }


  @Override
  public int getLayoutId() {
    return R.layout.activity_user_privacy;
  }


  @Override
  public void initViews() {
    super.initViews();
  }

  @Override
  public void initListeners() {
    // backView is assigned in initData, so this needs initData to have run first.
    backView.setOnClickListener(this::onBackClick);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    setupStatusBar();
    backView = findViewById(R.id.as_iv_bask);
  }


}
