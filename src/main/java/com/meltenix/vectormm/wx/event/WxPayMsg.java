package com.meltenix.vectormm.wx.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调事件 (分享或支付), 通过 EventBus 发给 MineFragment 和 VipActivity.
 */
public class WxPayMsg {

    /**
     * Carries the SDK response unchanged. As the class comment says, it can come from a share call
     * or a pay call.
     */
    private final BaseResp resp;

    public WxPayMsg(BaseResp resp) {
        this.resp = resp;
    }

    public BaseResp getResp() {
        return resp;
    }
}
