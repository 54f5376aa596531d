/*
 * Mutable holder for one media folder: bucket id, directory, display name, item lists (all,
 * photo-only, video-only) with their counts, a cover item and UI flags. No setter keeps the counts
 * in step with the lists, so callers must set count, photoCount and videoCount themselves.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class ImageFolder {
    /**
     * id
     */
    private String bucketId;

    /**
     * count
     */
    private int count;

    /**
     * data
     */
    private ArrayList<ThumbnailBean> data;

    /**
     * dir
     */
    private String dir;

    /**
     * FirstThumbnailBean
     */
    private ThumbnailBean firstThumbnailBean;
    /**
     * image
     */
    private ArrayList<ThumbnailBean> photoThumbnailBeans;

    /**
     * Set separately from data and photoThumbnailBeans; nothing in this class merges or splits the
     * lists.
     */
    private ArrayList<ThumbnailBean> videoThumbnailBeans;

    private int photoCount, videoCount;

    /**
     * name
     */
    private String name;

    private boolean isNeedRefresh;

    /**
     * checked
     */
    private boolean isChecked;

    private boolean useCamera;

    public String getBucketId() {
        return bucketId;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this folder.
     */
    public ArrayList<ThumbnailBean> getData() {
        return data;
    }

    public String getDir() {
        return dir;
    }

    public ThumbnailBean getFirstThumbnailBean() {
        return firstThumbnailBean;
    }

    public String getName() {
        return name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public ArrayList<ThumbnailBean> getPhotoThumbnailBeans() {
        return photoThumbnailBeans;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public ArrayList<ThumbnailBean> getVideoThumbnailBeans() {
        return videoThumbnailBeans;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public boolean isUseCamera() {
        return useCamera;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(ArrayList<ThumbnailBean> data) {
        this.data = data;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * Takes the name from the last path segment, so "/storage/DCIM/Camera" gives "Camera". A null
     * or empty path, or one with no "/", leaves name unchanged. A trailing "/" produces "".
     */
    public void setNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int lastIndexOf = path.lastIndexOf("/");
        if (lastIndexOf != -1) {
            name = path.substring(lastIndexOf + 1);
        }
    }

    public void setFirstThumbnailBean(ThumbnailBean firstThumbnailBean) {
        this.firstThumbnailBean = firstThumbnailBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setPhotoThumbnailBeans(ArrayList<ThumbnailBean> photoThumbnailBeans) {
        this.photoThumbnailBeans = photoThumbnailBeans;
    }

    public void setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoThumbnailBeans(ArrayList<ThumbnailBean> videoThumbnailBeans) {
        this.videoThumbnailBeans = videoThumbnailBeans;
    }
}
