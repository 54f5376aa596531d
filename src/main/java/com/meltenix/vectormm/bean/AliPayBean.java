package com.meltenix.vectormm.bean;

import com.google.gson.Gson;

/**
 * 支付宝下单结果：link 为签名后的订单串
 */
public class AliPayBean {
    /**
     * Filled by Gson from the order response. The class has no setter.
     */
    private String link;

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
