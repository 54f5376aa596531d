package com.meltenix.vectormm.net.bean;

/**
 * 下单参数：支付方式（"alipay" / "wexin"）和产品 id
 */
public class PayParams {
    private String payType;
    private int productId;

    /**
     * payType is passed on unchecked, so it must already be one of the two values in the class
     * comment.
     */
    public PayParams(String payType, int productId) {
        this.payType = payType;
        this.productId = productId;
    }
}
