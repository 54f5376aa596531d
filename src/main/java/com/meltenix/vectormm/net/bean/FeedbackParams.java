package com.meltenix.vectormm.net.bean;

/**
 * 反馈意见参数：内容、联系方式、图片
 */
public class FeedbackParams {
    private String content;
    private String contact;
    private String image;

    /**
     * There are no getters. The fields are read by name when the request body is built.
     */
    public FeedbackParams(String content, String contact, String image) {
        this.content = content;
        this.contact = contact;
        this.image = image;
    }
}
