package com.meltenix.vectormm.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.vectormm.ui.fragment.PreviewFragment;

import java.util.ArrayList;

/**
 * 预览页的分页: 每个条目一个 PreviewFragment; 记录当前存在的页面, 供翻页时暂停离开页的视频。
 */
public class PreviewFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<ThumbnailBean> thumbnails;
    /**
     * Maps position to live page. It is filled in instantiateItem and cleared in destroyItem, so
     * it holds only pages the pager currently keeps.
     */
    private final SparseArray<PreviewFragment> fragments = new SparseArray<>();

    public PreviewFragmentPagerAdapter(FragmentManager fm, ArrayList<ThumbnailBean> thumbnails) {
        // Only the current page is resumed and the others stay started. A page's onResume and
        // onPause therefore mark it becoming and ceasing to be current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.thumbnails = thumbnails;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.setThumbnail(thumbnails.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof PreviewFragment) {
            // super may return a fragment restored from saved state rather than one from getItem.
            // It is recorded either way.
            fragments.put(position, (PreviewFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before super runs, so getFragmentAt stops returning a page once its destruction
        // begins.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return 该位置当前存在的页面, 没有时为 null
     */
    public PreviewFragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
