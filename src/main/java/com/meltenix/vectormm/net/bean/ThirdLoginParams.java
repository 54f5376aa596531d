package com.meltenix.vectormm.net.bean;

/**
 * 第三方登录参数: ApiRequests.thirdPartyLogin 的请求体.
 */
public class ThirdLoginParams {
}
