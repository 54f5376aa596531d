package com.meltenix.vectormm.alipay.event;

import java.util.Map;

/**
 * 支付宝支付结果事件, 由 AliPayLauncher 通过 EventBus 发给 VipActivity.
 */
public class AliPayEvent {

    /**
     * Stored as given, without copying, so later changes to the map show through.
     */
    private final Map<String, String> result;

    public AliPayEvent(Map<String, String> result) {
        this.result = result;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
