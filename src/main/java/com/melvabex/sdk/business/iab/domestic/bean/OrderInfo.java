package com.melvabex.sdk.business.iab.domestic.bean;

import java.io.Serializable;

/**
 * Serializable description of one order to create on the server, read field by field by
 * CreateOrderLoader to build its request body.
 */
public class OrderInfo implements Serializable {
    private double amount;
    private String body;
    private String out_order_id;
    private String detail;
    /**
     * Neither constructor sets platform, so setPlatform must be called before CreateOrderLoader
     * runs, because the loader calls toString on this value.
     */
    private String platform;
    private String productId;

    public OrderInfo() {
    }

    /**
     * Every field except platform is set here; the no-argument constructor leaves amount at 0.0
     * and the strings null.
     */
    public OrderInfo(double amount, String body, String out_order_id, String detail, String productId) {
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

    public String getProductId(){
        return productId;
    }
}
