package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * EventBus 事件: 预览页删除或还原了条目, 相册页据此刷新。needRefresh 默认为 true。
 */
public class DecodeEvent {
    private List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
    private final List<Integer> indexList = new ArrayList<>();
    /**
     * No setter exists, so isNeedRefresh always returns true.
     */
    private boolean needRefresh = true;

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }

    /**
     * Replaces the held list without copying it.
     */
    public void setThumbnailBeanList(ArrayList<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    /**
     * 记下被处理条目在列表中的位置。
     */
    public void addIndex(int index) {
        indexList.add(index);
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
