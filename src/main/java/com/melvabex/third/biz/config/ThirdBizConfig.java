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

    public static boolean qqUsePluginpay = true;

    public static int verCode = 7;

    public static void initThirdConfig(Application application,String QQId,String wxId){
        PayConfig.initQQKey(QQId);
        PayConfig.initWechatKey(wxId);
        TencentManager.initTencent(application,QQId,wxId);
    }

    public static void initUserPlugin(boolean wxLogin,boolean qqlogin,boolean wxPay,boolean qqPay){
        wxUserPluginLogin = wxLogin;
        qqUsePluginLogin = qqlogin;
        wxUsePluginPay = wxPay;
        qqUsePluginPay = qqPay;
    }


}
