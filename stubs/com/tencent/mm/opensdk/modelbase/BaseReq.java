// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the request type that IWXAPI.sendReq
// takes.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request sent to WeChat (here only PayReq).
 */
public abstract class BaseReq {
}
