// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the callback that IWXAPI.handleIntent
// hands WeChat's answer to.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Implemented by the app's WeChat entry activities.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
