package com.meltenix.vectormm.bean;

import com.meltenix.vectormm.update.bean.DataModel;

/**
 * 提交反馈意见的返回结果
 */
public class FeedbackBean extends DataModel<Object> {
}
