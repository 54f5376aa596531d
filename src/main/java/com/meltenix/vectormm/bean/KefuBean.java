package com.meltenix.vectormm.bean;

/**
 * 客服信息
 */
public class KefuBean {
    /**
     * Customer service QQ number as sent by the backend. It is null if the field is missing.
     */
    private String qq;

    public String getQq() {
        return qq;
    }
}
