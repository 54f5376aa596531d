/*
 * Shows the first onboarding page by inflating its layout, with no behaviour of its own.
 */
package com.meltenix.vectormm.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltenix.vectormm.R;

public class GuideOne extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's XML layout params are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_guide_one, null);
    }
}
