package com.meltenix.vectormm.bean;

import com.google.gson.Gson;

/**
 * 登录用户信息（服务端 /api/v1/token 返回），toString 为 JSON，AppPrefs 以此保存和解析
 */
public class LoginBean {
    private long uid;
    private String token;
    private String mobile;
    private String nickname;
    private String avatar;
    /**
     * Gson maps fields by name, so the JSON key is isVip. Renaming the field changes the saved
     * format, and logins saved earlier then read as non-VIP.
     */
    private boolean isVip;
    private String vipExpireDate;
    private String vipExpireText;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getVipExpireText() {
        return vipExpireText;
    }

    public void setVipExpireText(String vipExpireText) {
        this.vipExpireText = vipExpireText;
    }

    /**
     * AppPrefs saves this JSON and parses it back. Every field here is therefore part of the
     * stored login format.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
