package com.melvabex.sdk.business.config;

/**
 * 参数初始化的key
 *   (1)用于{@link BizConfig#initThirdBizTask(android.content.Context, java.util.Map)}
 */
public interface BizConfigKeys {

    /**
     * qq支付的id
     */
    String QQ_THIRD_ID = "QQ_THIRD_ID";

    /**
     * 微信支付的id
     */
    String WX_THIRD_ID = "WX_THIRD_ID";
}
