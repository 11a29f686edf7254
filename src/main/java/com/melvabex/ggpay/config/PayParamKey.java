/*
 * Declares shared string constants that name payment parameters and the action step values;
 * interface fields are implicitly public static final, so callers reference them as
 * PayParamKey.NAME.
 */
package com.melvabex.ggpay.config;

public interface PayParamKey {

    /**
     * Its value orderId differs from outOrderId and payOrderInfo below, so these three order keys
     * never collide.
     */
    String KEY_ORDER_ID = "orderId";

    //action 过程
    String ACTION = "action";
    /**
     * These four values share the action_ prefix, keeping them distinct from every plain parameter
     * key string here.
     */
    String ACTION_CREATE_ORDERINFO = "action_create_orderinfo";
    String ACTION_VERIFY_ORDERINFO = "action_verify_orderinfo";
    String ACTION_PAY = "action_pay";
    String ACTION_PAY_WITH_PARAMS = "action_pay_with_params";

    //金额数额
    String KEY_PAY_AMOUNT = "amount";
    //商品名称
    String KEY_PAY_BODY = "body";
    //商品描述
    String KEY_PAY_DETAIL = "detail";
    //设备信息
    String KEY_PAY_DEVICE_INFO = "deviceInfo";

    //额外参数
    String KEY_PAY_CALL_INFO = "callInfo";
    //商户系统内部的订单号
    String KEY_PAY_OUTORDER_ID = "outOrderId";
    //代理包名
    String KEY_PAY_PROXY_PACKAGE_NAME = "proxyPkgName";
    //商品id
    String KEY_PAY_COMMODITY_ID = "commodityId";

    //支付错误码
    String KEY_PAY_RESULT_CODE = "payPayResultCode";
    //支付描述信息
    String KEY_PAY_RESULT_MSG = "payPayResultMsg";

    String KEY_PAY_ORDER_INFO = "payOrderInfo";
    //支付渠道
    String KEY_PAY_CHANNEL = "channel";
    //付费方式
    String KEY_PAY_CHARGE_TYPE = "chargeType";
    //支付来源
    String KEY_PAY_PLATFORM = "platform";
    //付费跟踪id
    String KEY_PAY_TRACKER_ID = "trackerId";


}
