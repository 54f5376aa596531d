package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.List;

/**
 * EventBus 事件: 选图页确认后带回所选的图库条目, 由相册页导入 (隐藏)。
 */
public class PickDataEvent {
    private final List<ThumbnailBean> thumbnailBeanList;

    /**
     * The list is kept as passed; ImageSelectorActivity.confirm passes a fresh copy.
     */
    public PickDataEvent(List<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }
}
