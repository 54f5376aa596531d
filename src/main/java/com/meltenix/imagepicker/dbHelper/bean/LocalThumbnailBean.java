/*
 * Serializable record of one local media item: path, temp path, timestamp, URI string, media type,
 * duration, selection flag and count, and source type, with getters and setters. Because the URI
 * is kept as a String, every field can be serialized.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import app.picker.util.PickerMode;

import java.io.Serializable;

public class LocalThumbnailBean implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized copies keep reading back while the class's fields
     * stay compatible.
     */
    private static final long serialVersionUID = -6743567631108323096L;

    /**
     * is local select
     */
    private boolean isChecked = false;


    private long duration;

    /**
     * media type
     */
    private int mediaType = PickerMode.getInstance().getModeNone();
    /**
     * origin path
     */
    private String originPath;
    private String tempPath;
    private String type = "";
    /**
     * origin date
     */
    private long timeMillis;

    /**
     * Selection count, kept apart from isChecked and changed only through setSelectCount.
     */
    private int mSelectCount = 0;
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public LocalThumbnailBean() {
    }

    /**
     * Assigns originPath, timeMillis, uri and mediaType from its arguments; every other field
     * keeps its declared default.
     */
    public LocalThumbnailBean(String originPath, long date, boolean isChecked, String uri, int sourceType, int type) {
        this.originPath = originPath;
        this.timeMillis = date;
        this.uri = uri;
        this.mediaType = type;
    }

    /**
     * @return the date
     */
    public long getDate() {
        return timeMillis;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return originPath;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTempPath() {
        return tempPath;
    }

    public int getType() {
        return mediaType;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isChecked the isChecked to set
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @param date the date to set
     */
    public void setDate(long date) {
        this.timeMillis = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.originPath = path;
    }

    public void setSelectCount(int select_num) {
        this.mSelectCount = select_num;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTempPath(String path) {
        this.tempPath = path;
    }

    public void setType(int type) {
        this.mediaType = type;
    }

    @Override
    public String toString() {
        // Lists path, time, uri, type, duration, the checked flag and the count, but leaves out
        // tempPath and sourceType.
        return "ThumbnailBean{" +
                "originPath='" + originPath + '\'' +
                ", timeMillis=" + timeMillis +
                ", isChecked=" + isChecked +
                ", uri=" + uri +
                ", mediaType=" + mediaType +
                ", duration=" + duration +
                ", mSelectCount=" + mSelectCount +
                '}';
    }

    /**
     * Although it is declared last, this initializer runs before any constructor body, as all
     * field initializers do, so sourceType starts at 0.
     */
    private int sourceType = 0;
}
