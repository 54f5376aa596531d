package com.meltenix.vectormm.base;

import android.view.View;
import android.widget.FrameLayout;

import com.meltenix.vectormm.R;

/**
 * 带横幅广告位的 Fragment
 */
public abstract class AdImageRootFragment extends BaseFragment {
    protected FrameLayout adContainer;

    /**
     * Must be called after the layout is inflated. Until then adContainer is null and
     * loadAdByTitle does nothing.
     */
    public void bindAdView(View rootView) {
        adContainer = rootView.findViewById(R.id.banner_container);
    }

    /**
     * 广告 SDK 只是占位实现, 没有可展示的横幅, 广告位收起
     */
    public void loadAdByTitle(String title) {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
