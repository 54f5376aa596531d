// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the answer type that WeChat hands to
// the app (errCode, errStr), built here by WxShareUtil and the WXAPIFactory stand-in.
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
