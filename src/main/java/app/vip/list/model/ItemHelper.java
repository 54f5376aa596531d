package app.vip.list.model;

/**
 * VIP 套餐列表的辅助类, 由 VipActivity 持有.
 */
public class ItemHelper {
}
