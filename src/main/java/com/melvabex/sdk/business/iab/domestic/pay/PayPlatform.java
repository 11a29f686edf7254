/*
 * Platform names that callers pass to performPay and that PayUtils compares against to choose a
 * payment branch.
 */
package com.melvabex.sdk.business.iab.domestic.pay;

public interface PayPlatform {
    String alipay = "alipay";
    String wechat = "wechat";
    String qq = "qq";
}
