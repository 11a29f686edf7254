/*
 * Holds app-wide switches for the QQ, WeChat and Alipay plugin paths, plus setup that hands the
 * same QQ and WeChat app ids to both PayConfig and TencentManager.
 */
package com.melvabex.third.biz.config;

import android.app.Application;

import com.melvabex.ggpay.config.PayConfig;
import com.melvabex.sdk.thirdbizlib.manager.TencentManager;

public class ThirdBizConfig {

    public static boolean qqUsePluginPay = false;

    public static boolean qqUsePluginLogin = true;

    public static boolean wxUserPluginLogin = true;

    public static boolean wxUsePluginPay = true;

    public static boolean aliUsePluginPay = true;

    /**
     * Separate from qqUsePluginPay because the names differ in case; initUserPlugin never writes
     * this one.
     */
    public static boolean qqUsePluginpay = true;

    public static int verCode = 7;

    public static void initThirdConfig(Application application,String qqId,String wxId){
        PayConfig.initQQKey(qqId);
        PayConfig.initWechatKey(wxId);
        TencentManager.initTencent(application,qqId,wxId);
    }

    /**
     * Overwrites four switches; aliUsePluginPay and qqUsePluginpay keep their values.
     */
    public static void initUserPlugin(boolean wxLogin,boolean qqLogin,boolean wxPay,boolean qqPay){
        wxUserPluginLogin = wxLogin;
        qqUsePluginLogin = qqLogin;
        wxUsePluginPay = wxPay;
        qqUsePluginPay = qqPay;
    }


}
