/*
 * At startup, after the base application initializes, passes the QQ and WeChat app ids to
 * ThirdBizConfig before any activity runs.
 */
package com.melvabex.thirdbiz;

import com.melvabex.third.biz.config.ThirdBizConfig;

import yyhd.com.iplayalipay.MyApplicatin;

public class MyApp extends MyApplicatin {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        ThirdBizConfig.initThirdConfig(this,QQ_APP_ID,WX_APP_ID);
    }
}
