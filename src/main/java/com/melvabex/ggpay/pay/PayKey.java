/*
 * Bundle key names that PayUtils reads for each platform. They equal PayRequestBean's field names,
 * so a flat JSON object of order parameters can be copied key by key. WeChat and QQ share appId,
 * so one key serves both.
 */
package com.melvabex.ggpay.pay;

public class PayKey {

    //公共参数
    public static final String KEY_PAY_PLATFORM = "platform";   //支付平台
    public static final String KEY_WX_APPID = "appId";   //应用唯一标识
    public static final String KEY_QQ_APPID = "appId";   //应用唯一标识

    public static final String KEY_WX_partnerId = "partnerId";   //商家向财付通申请的商家id
    public static final String KEY_WX_prepayId = "prepayId";   //预支付订单
    public static final String KEY_WX_packageValue = "packageValue";   //扩展字段
    public static final String KEY_WX_nonceStr = "nonceStr";   //随机字符串
    public static final String KEY_WX_timeStamp = "timeStamp";   //时间戳
    public static final String KEY_WX_sign = "sign";   //签名

    //qq
    public static final String KEY_QQ_serialNumber = "serialNumber";   //自定义的请求序列号
    public static final String KEY_QQ_callbackScheme = "callbackScheme";   //业务方自定义的回调scheme
    public static final String KEY_QQ_tokenId = "tokenId";   //qq钱包中支付凭证
    public static final String KEY_QQ_pubAcc = "pubAcc";   //公众帐号id
    public static final String KEY_QQ_pubAccHint = "pubAccHint";   //sdk控制是否显示公众号小助手提示
    public static final String KEY_QQ_nonce = "nonce";   //随机串
    public static final String KEY_QQ_bargainorId = "bargainorId";   //商户号
    public static final String KEY_QQ_sig = "sig";   //签名
    public static final String KEY_QQ_sigType = "sigType";   //签名类型


    //支付宝
    public static final String KEY_ALI_ORDERINFO = "orderInfo";
}
