package com.meltenix.vectormm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 基础 Fragment: inflate → onViewInflated → bindViews → initViews → initData; onDestroyView → onViewDestroyed
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity activity;

    public abstract int getLayoutId();

    public abstract void bindViews(View rootView);

    public abstract void initViews();

    public abstract void initData();

    public void onViewInflated(View rootView) {
    }

    public void onViewDestroyed() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach and not cleared here. startPage and startPageWithBundle build their
        // Intents from it.
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the view to the container
        // itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(rootView);
        bindViews(rootView);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    public void startPage(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    public void openPage(Class<?> cls) {
        startPage(cls);
    }

    public void startPageWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
