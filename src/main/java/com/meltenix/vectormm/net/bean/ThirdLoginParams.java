package com.meltenix.vectormm.net.bean;

/**
 * 第三方登录参数. ApiRequests.thirdPartyLogin 以它为参数类型, 但当前代码没有构造它.
 */
public class ThirdLoginParams {
}
