/*
 * Shows the three onboarding pages in a ViewPager. initData must run before initListeners and
 * initViews, since both use the `viewPager` it looks up; the adapter serves one fixed list of page
 * fragments.
 */
package com.meltenix.vectormm.ui.guide;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BaseGuideActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseGuideActivity {

    private ViewPager viewPager;

    /**
     * Tracks the page the user is on; it starts at 0 and changes only when onPageSelected fires.
     */
    private int currentPage = 0;
    private List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupStatusBar();
        viewPager = findViewById(R.id.id_view_pager);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initViews() {
        fragments = new ArrayList<>();
        fragments.add(new GuideOne());
        fragments.add(new GuideTwo());
        fragments.add(new GuideThree());

        // getItem returns the same prebuilt instances from the list, so the page count is always
        // the list size, three.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
