package app.core.module.pay.wechat;

import android.text.TextUtils;

import app.core.module.pay.PayListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 把微信支付的回调结果 (BaseResp.errCode) 转给 PayListener: 0 → onSuccess, 其它 → onFailed.
 */
public class WxPayResultHandler {

    public static void handle(BaseResp resp, PayListener listener) {
        if (resp == null || listener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                listener.onSuccess("支付成功");
                break;
            // A cancel counts as a failure here, unlike in the share handler.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onFailed(new Exception("支付已取消"));
                break;
            default:
                // Other codes pass WeChat's errStr, or a fixed text when errStr is empty.
                listener.onFailed(new Exception(TextUtils.isEmpty(resp.errStr) ? "支付失败" : resp.errStr));
                break;
        }
    }
}
