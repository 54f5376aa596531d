package com.meltenix.vectormm.bean;

import java.util.List;

/**
 * 会员产品列表
 */
public class VipProductsBean {
    private List<VipBean> list;

    /**
     * Null when the response has no list key.
     */
    public List<VipBean> getList() {
        return list;
    }
}
