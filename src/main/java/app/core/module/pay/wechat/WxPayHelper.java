package app.core.module.pay.wechat;

import android.content.Context;
import android.util.Log;

import app.core.module.pay.PayListener;

import com.meltenix.vectormm.bean.WxPayBean;

/**
 * 微信支付: 用服务器返回的预支付单 (WxPayBean) 调起微信.
 * The WeChat OpenSDK is not bundled, so this stand-in behaves as when WeChat is not installed:
 * nothing is sent and the listener gets onFailed("微信未安装") right away. Nobody is charged and
 * nothing becomes VIP.
 */
public class WxPayHelper {

    private static final String TAG = "WxPayHelper";

    public static void pay(Context context, WxPayBean bean, PayListener listener) {
        Log.d(TAG, "wechat pay order: " + bean);
        if (listener != null) {
            listener.onFailed(new Exception("微信未安装"));
        }
    }
}
