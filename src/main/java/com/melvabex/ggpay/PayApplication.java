/*
 * Application subclass that runs the base startup and then registers the WeChat and QQ keys with
 * PayConfig.
 */
package com.melvabex.ggpay;

import android.support.multidex.MultiDexApplication;

import com.melvabex.ggpay.config.PayConfig;

public class PayApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        PayConfig.initWechatKey("WECHAT_APP_ID");
        PayConfig.initQQKey("");
    }
}
