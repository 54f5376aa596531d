package com.meltenix.vectormm.bean;

/**
 * 分享信息：标题、摘要、链接、图片
 */
public class ShareBean {
    /**
     * There are no accessors. The field names are the JSON keys that Gson maps.
     */
    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
}
