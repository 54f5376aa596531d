package com.meltenix.vectormm.bean;

import com.google.gson.Gson;

/**
 * 一个会员产品：id、名称、现价、原价
 */
public class VipBean {
    private int id;
    private String title;
    /**
     * Prices stay strings exactly as sent, so no rounding or currency formatting happens here.
     */
    private String price;
    private String oriPrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
