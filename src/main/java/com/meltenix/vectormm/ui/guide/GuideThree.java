/*
 * Shows the last onboarding page, whose button sends the user to the login screen or the main
 * screen depending on the stored login state and then closes the guide.
 */
package com.meltenix.vectormm.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.AppPrefs;

import com.meltenix.vectormm.R;

public class GuideThree extends Fragment {

    private Button button;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_three, null);
        button = view.findViewById(R.id.id_fragment_three_guide_btn);
        button.setOnClickListener((View v) -> onNextClick(v) );
        return view;
    }

    private void onNextClick(View view){
        navigateToNext();
    }

    // 未登录进入登录页，否则进入主页
    private void navigateToNext() {
        // AppPrefs decides the target: a user who is not logged in goes to the login screen,
        // otherwise to the main page.
        if (!AppPrefs.isLogin(getActivity().getApplicationContext())) {
            openActivityWithSuffix(".login");
        } else {
            openActivityWithSuffix(".mainpage");
        }
    }

    private void openActivityWithSuffix(String suffix){
        // The intent action is the package name plus the suffix, e.g. "pkg.login"; an activity
        // must declare that action for startActivity to find it.
        Intent i = new Intent(getActivity().getPackageName() + suffix);
        startActivity(i);
        // Finishing the host activity means Back from the next screen does not return to the
        // guide.
        getActivity().finish();
    }
}
