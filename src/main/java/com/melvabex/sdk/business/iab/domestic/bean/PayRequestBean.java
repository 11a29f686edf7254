package com.melvabex.sdk.business.iab.domestic.bean;

/**
 * Holds fields for all three channels. PayUtils fills only the selected platform's fields and
 * leaves the rest null.
 */
public class PayRequestBean {
    public String orderInfo;//支付宝支付需要的字段
    //微信支付需要的字段
    public String appId;//公众号ID由商户传入
    public String partnerId;//商户号
    public String prepayId;//预支付交易会话ID
    public String packageValue;//扩展字段
    public String nonceStr;//随机字符串
    public String timeStamp;//时间戳
    public String sign;//签名
    //qq支付需要的字段
    public String tokenId;//支付token
    public String pubAcc;//公众账号ID
    public String pubAccHint;//公众账号提示(固定值)
    public String serialNumber;//支付序列号
    public String callbackScheme;//支付完成返回的SchemeId
    public String nonce;//随机字串，防止重放攻击
    public String bargainorId;//商户号
    public String sig;//签名
    /**
     * Same value PayUtils sets for qq.
     */
    public String sigType = "HMAC-SHA1";//签名类型(固定值)

    public String payPlatform;//支付渠道


    public String appKey;
}
