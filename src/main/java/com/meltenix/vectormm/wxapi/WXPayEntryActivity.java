package com.meltenix.vectormm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.meltenix.vectormm.wx.event.WxPayMsg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果的入口: 微信支付完成 (或取消) 后打开这里, 结果以 WxPayMsg 发到 EventBus.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onResp for the incoming response, which posts the event before
        // finish() runs.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // There is no layout. The activity closes at once, and the user returns to the screen
        // underneath.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The post is not sticky. Only subscribers registered at this moment receive the result.
        EventBus.getDefault().post(new WxPayMsg(resp));
    }
}
