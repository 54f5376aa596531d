/*
 * Dialog fragment whose content is the loading layout; its lifecycle overrides add nothing to the
 * defaults.
 */
package com.meltenix.vectormm.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meltenix.vectormm.R;

public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself; the container
        // only supplies layout params.
        return inflater.inflate(R.layout.dialog_load_item, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
