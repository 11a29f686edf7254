/*
 * Mutable holder that PayUtils fills from a Bundle and the platform classes read. payPlatform
 * selects the branch, and only that platform's field group is filled while the rest stay null.
 */
package com.melvabex.ggpay.bean;

import java.io.Serializable;

public class PayRequestBean implements Serializable {
    public String payPlatform;

    //支付宝
    public String orderInfo;

    //微信
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String appKey;

    //QQ钱包
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType = "HMAC-SHA1";
}
