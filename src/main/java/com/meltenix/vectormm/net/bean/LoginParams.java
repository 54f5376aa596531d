package com.meltenix.vectormm.net.bean;

/**
 * 手机号登录参数：手机号和验证码
 */
public class LoginParams {
    private String mobile;
    private String code;

    /**
     * Nothing is checked here. LoginActivity passes the phone through even when it is empty.
     */
    public LoginParams(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
}
