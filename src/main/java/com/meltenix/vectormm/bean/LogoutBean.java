package com.meltenix.vectormm.bean;

import com.meltenix.vectormm.update.bean.DataModel;

/**
 * 退出登录 / 注销账号的返回结果
 */
public class LogoutBean extends DataModel<Object> {
}
