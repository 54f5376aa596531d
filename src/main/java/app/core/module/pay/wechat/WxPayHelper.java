package app.core.module.pay.wechat;

import android.content.Context;
import android.util.Log;

import app.core.module.pay.PayListener;

import com.meltenix.vectormm.bean.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: 用服务器返回的预支付单 (WxPayBean) 调起微信.
 * WeChat's answer comes back through com.meltenix.vectormm.wxapi.WXPayEntryActivity as a WxPayMsg
 * (→ VipActivity.onReceiveWxEvent → WxPayResultHandler). Only when WeChat can't be reached does
 * the listener hear from here: onFailed("微信未安装").
 */
public class WxPayHelper {

    private static final String TAG = "WxPayHelper";

    public static void pay(Context context, WxPayBean bean, PayListener listener) {
        Log.d(TAG, "wechat pay order: " + bean);
        PayReq req = new PayReq();
        // The fields go to WeChat exactly as the server built the order.
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        // A false sendReq is the only failure reported from here; with no listener it is not
        // reported at all.
        if (!WXAPIFactory.createWXAPI(context, bean.getAppid()).sendReq(req) && listener != null) {
            listener.onFailed(new Exception("微信未安装"));
        }
    }
}
