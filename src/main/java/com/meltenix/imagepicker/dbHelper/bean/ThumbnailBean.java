/*
 * Parcelable record of one media item (paths, MIME type, timestamp, URI, media type, duration,
 * selection state and source), used as the data model by the album adapter. writeToParcel and the
 * Parcel constructor are a pair and must handle fields in the same order; CREATOR lets Android
 * rebuild instances from a Parcel. equals is not overridden, so the adapter's contains and indexOf
 * match by object identity, not by path.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.picker.util.PickerMode;

public class ThumbnailBean implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originPath);
        dest.writeString(tempPath);
        dest.writeLong(timeMillis);
        dest.writeString(uri.toString());
        dest.writeInt(mediaType);
        dest.writeInt(sourceType);
        // Booleans are written as the ints 1 and 0 and read back with "== 1".
        dest.writeInt(autoPlay ? 1 : 0);
        dest.writeInt(isChecked ? 1 : 0);
    }

    /**
     * Values for sourceType; SYSTEM is the default.
     */
    public static final int SYSTEM = 0;
    public static final int DECODE = 1;

    /**
     * media type
     */
    private int mediaType = PickerMode.getInstance().getModeNone();

    /**
     * origin path
     */
    private String originPath;

    private String tempPath;

    /**
     * origin mimeType
     */
    private String mimeType;
    /**
     * origin date
     */
    private long timeMillis;
    /**
     * is local select
     */
    private boolean isChecked = false;
    private Uri uri;

    private long duration;

    private int mSelectCount = 0;

    private boolean autoPlay = false;

    private int sourceType = SYSTEM;

    public ThumbnailBean(String originPath, long date, boolean isChecked, Uri uri, int sourceType, int type) {
        this.originPath = originPath;
        this.timeMillis = date;
        this.uri = uri;
        this.mediaType = type;
        this.isChecked = isChecked;
    }

    public ThumbnailBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing the order on either side shifts every
     * later field. The mediaType initializer still runs first and is then overwritten.
     */
    public ThumbnailBean(Parcel in) {
        originPath = in.readString();
        tempPath = in.readString();
        timeMillis = in.readLong();
        uri = Uri.parse(in.readString());
        mediaType = in.readInt();
        sourceType = in.readInt();
        autoPlay = (in.readInt()) == 1;
        isChecked = (in.readInt()) == 1;
    }

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel in) {
            return new ThumbnailBean(in);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    /**
     * @return the date
     */
    public long getDate() {
        return timeMillis;
    }

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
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

    public Uri getUri() {
        return uri;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True when mediaType equals what PickerMode.getInstance().getModeSingle() returns; the album
     * adapter uses this to show its GIF badge.
     */
    public boolean isGif() {
        return mediaType == PickerMode.getInstance().getModeSingle();
    }

    /**
     * is invalid
     */
    public boolean isInvalid() {
        // TextUtils.isEmpty treats null and "" the same way, so a bean with originPath set but
        // tempPath null counts as invalid.
        return TextUtils.isEmpty(originPath) || TextUtils.isEmpty(tempPath);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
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

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Leaves out tempPath, mimeType, sourceType, autoPlay and isChecked.
        return "MediaTypeUtil{" +
                "originPath='" + originPath + '\'' +
                ", timeMillis=" + timeMillis +
                ", uri=" + uri +
                ", mediaType=" + mediaType +
                ", duration=" + duration +
                ", mSelectCount=" + mSelectCount +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
