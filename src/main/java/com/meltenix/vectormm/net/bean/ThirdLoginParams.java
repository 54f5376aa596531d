package com.meltenix.vectormm.net.bean;

/**
 * 第三方登录参数：平台类型和 openId
 */
public class ThirdLoginParams {
    private String type;
    private String openId;

    public ThirdLoginParams(String type, String openId) {
        this.type = type;
        this.openId = openId;
    }
}
