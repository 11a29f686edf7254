/*
 * Platform names that PayUtils matches to choose the payment SDK.
 */
package com.melvabex.ggpay.pay;

public interface PayPlatform {

    String alipay   = "alipay"; //支付宝支付
    String wechat   = "wechat"; //微信APP支付
    String qq       = "qq";     //QQ钱包支付
}
