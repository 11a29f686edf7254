/*
 * Process-wide mutable app IDs. QQPay and WechatPay overwrite them with the request's appId just
 * before calling each SDK, so each holds the last ID used.
 */
package com.melvabex.ggpay.config;

public class PayConfig {

    public static String WX_THIRD_ID = "YOUR_WECHAT_APP_ID";
    public static String QQ_THIRD_ID = "qq";

    /**
     * 设置微信第三方ID
     * @param key
     */
    public static void initWechatKey(String key){
        WX_THIRD_ID = key;
    }

    /**
     * 设置QQ第三方ID
     * @param key
     */
    public static void initQQKey(String key){
        QQ_THIRD_ID = key;
    }
}
