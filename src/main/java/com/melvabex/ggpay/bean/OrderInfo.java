/*
 * Serializable value object for one order. The five-argument constructor fixes amount, item name,
 * external order id, detail and product id. Platform is set only through setPlatform, so it stays
 * null until that call.
 */
package com.melvabex.ggpay.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable{


    /**
     * 币值
     */
    private double amount;
    /**
     * 商品名称
     */
    private String body;
    /**
     * 外部订单id
     */
    private String out_order_id;
    /**
     * 平台
     */
    private String platform;
    private String detail;

    /**
     * 产品唯一id
     */
    private String productId;

    /**
     * The no-argument form leaves every field at its default: a 0.0 amount and null strings.
     */
    public OrderInfo() {
    }

    public OrderInfo(double amount, String body, String out_order_id,
                     String detail , String productId) {
        this.amount = amount;
        this.body = body;
        this.out_order_id = out_order_id;
        this.detail = detail;
        this.productId = productId;

    }

    public double getAmount() {
        return amount;
    }

    public String getBody() {
        return body;
    }

    public String getOut_order_id() {
        return out_order_id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDetail() {
        return detail;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProductId() {
        return productId;
    }
}
