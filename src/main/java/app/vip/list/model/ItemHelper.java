package app.vip.list.model;

/**
 * VIP 套餐列表的辅助类. VipActivity 创建了它, 但当前代码没有调用它的任何方法.
 */
public class ItemHelper {
}
