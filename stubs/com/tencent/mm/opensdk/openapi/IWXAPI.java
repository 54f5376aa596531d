// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Sends requests to WeChat and reads WeChat's answer from the intent that opened an entry activity.
 */
public interface IWXAPI {

    /**
     * @return false when WeChat could not be reached
     */
    boolean sendReq(BaseReq req);

    /**
     * @return false when the intent holds no answer from WeChat
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
