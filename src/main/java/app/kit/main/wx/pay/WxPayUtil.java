package app.kit.main.wx.pay;

import android.text.TextUtils;

import app.kit.main.wx.WxShareListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 把微信分享的回调结果 (BaseResp.errCode) 转给 WxShareListener:
 * 成功 / 取消 → onMessage, 其它 → onFailure.
 */
public class WxPayUtil {

    public static void handleResponse(BaseResp resp, WxShareListener listener) {
        if (resp == null || listener == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                listener.onMessage("分享成功");
                break;
            // A cancelled share is a message, not a failure, unlike in the pay handler.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onMessage("分享已取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                listener.onFailure(new Exception("分享被拒绝"));
                break;
            default:
                // Other codes use WeChat's errStr, or a fixed text when errStr is empty.
                listener.onFailure(new Exception(TextUtils.isEmpty(resp.errStr) ? "分享失败" : resp.errStr));
                break;
        }
    }
}
