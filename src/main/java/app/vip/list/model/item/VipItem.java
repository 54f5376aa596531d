package app.vip.list.model.item;

/**
 * VIP 购买页的一个套餐 (由服务器返回的 VipBean 转来), 由 ZhifuBrandAdapter 显示.
 */
public class VipItem {

    private final int id;           // 产品 id, 下单时发给服务器
    private final String title;     // 套餐名称
    private final String price;     // 现价
    private final String oriPrice;  // 原价

    /**
     * All fields are final, so an item does not change after it is built from the server data.
     */
    public VipItem(int id, String title, String price, String oriPrice) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.oriPrice = oriPrice;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }
}
