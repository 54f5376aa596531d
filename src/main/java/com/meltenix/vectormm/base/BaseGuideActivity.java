package com.meltenix.vectormm.base;

/**
 * 引导页基类: 与 NoPermissionActivity 相同的钩子, 不加锁(登录之前运行)
 */
public abstract class BaseGuideActivity extends NoPermissionActivity {
}
