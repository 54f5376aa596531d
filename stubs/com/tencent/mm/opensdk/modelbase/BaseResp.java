// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): only the response type that the app's
// WXEntry/WXPayEntry path hands over (errCode, errStr). The SDK itself is not bundled; tests build
// a BaseResp and post it inside a WxPayMsg to simulate WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

/**
 * Result of a request sent to WeChat (share or pay).
 */
public class BaseResp {

    /** Result codes as WeChat reports them. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public BaseResp(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    @Override
    public String toString() {
        return "BaseResp{errCode=" + errCode + ", errStr='" + errStr + "'}";
    }
}
