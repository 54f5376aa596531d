/*
 * Holds the paths, original size, offset and time value recorded for one file handled by the
 * encryption flow, with plain getters and setters. Each constructor fills a different subset of
 * fields, and the rest keep their declared defaults.
 */
package com.meltenix.imagepicker.dbHelper.bean;

public class EncryptBean {
    private static final String TAG = EncryptBean.class.getName();
    /**
     * file original path.
     */
    private String originalPath;
    /**
     * album file path.
     */
    private String albumPath;
    /**
     * encrypted file path.
     */
    private String encodePath = "";
    /**
     * temp file path.
     */
    private String tempPath = "";
    /**
     * No constructor takes this value; it stays 0 until setOriginalOffset is called.
     */
    private int originalOffset;
    private long originalSize;
    private long encodeTimeMills;

    /**
     * originalSize and originalOffset are not assigned here and stay 0.
     */
    public EncryptBean(String tempPath, String encodePath, String originalPath, long time, String albumPath) {
        this.encodePath = encodePath;
        this.tempPath = tempPath;
        this.originalPath = originalPath;
        this.encodeTimeMills = time;
        this.albumPath = albumPath;
    }

    /**
     * encodePath and tempPath are not assigned here, so they keep their "" initializers.
     */
    public EncryptBean(long originalSize, long encodeTimeMills, String originalPath, String albumPath) {
        this.originalSize = originalSize;
        this.encodeTimeMills = encodeTimeMills;
        this.originalPath = originalPath;
        this.albumPath = albumPath;
    }

    /**
     * Every String field gets "" instead of null, so the getters on a default-built bean return
     * empty strings; encodeTimeMills stays 0.
     */
    public EncryptBean() {
        this.originalPath = "";
        this.albumPath = "";
        this.encodePath = "";
        this.tempPath = "";
        this.originalOffset = 0;
        this.originalSize = 0L;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getEncodePath() {
        return encodePath;
    }

    public long getEncodeTimeMills() {
        return encodeTimeMills;
    }

    public int getOriginalOffset() {
        return originalOffset;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setEncodePath(String path) {
        this.encodePath = path;
    }

    public void setEncodeTimeMills(long encodeTimeMills) {
        this.encodeTimeMills = encodeTimeMills;
    }

    public void setOriginalOffset(int originalOffset) {
        this.originalOffset = originalOffset;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
