/*
 * Routes a payment Bundle by its "platform" string ("qq", "wechat" or "alipay") to either the
 * in-process PayApi.pay or the helper app, based on a ThirdBizConfig flag for each platform.
 * Before the helper route is taken, checkAssisterPlugin runs; on failure it posts a PAY_RESULT
 * carrying INSTALL_OR_UPDATE_PLUGIN through ThirdBizService to PayObserveManager.
 */
package com.melvabex.third.biz;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.ggpay.pay.PayApi;
import com.melvabex.third.biz.config.ThirdBizConfig;

/**
 * 支付帮助类
 */

public class ThirdPayHelperApi {
    /**
     * payData must be non-null. A missing or unrecognised platform matches no branch, so no
     * payment starts and no result is posted.
     */
    public static void pay(Activity activity, Bundle payData) {
        if(TextUtils.equals(payData.getString("platform"),"qq")){ //qq支付
            // The QQ branch tests the negated flag first, which gives the same routing as the
            // other branches.
            if(!ThirdBizConfig.qqUsePluginPay){
                PayApi.pay(activity,payData); //进入qq支付流程
            }else if(ThirdBizUtils.checkAssisterPlugin(ThirdBizService.PAY_RESULT,activity)) {
                ThirdBizUtils.pay(activity, payData);
            }
        }else if(TextUtils.equals(payData.getString("platform"),"wechat")){//微信支付
            if(ThirdBizConfig.wxUsePluginPay){
                if(ThirdBizUtils.checkAssisterPlugin(ThirdBizService.PAY_RESULT,activity)) {
                    ThirdBizUtils.pay(activity, payData);
                }
            }else {
                PayApi.pay(activity,payData);
            }
        }else if(TextUtils.equals(payData.getString("platform"),"alipay")){// 支付宝支付
            if(ThirdBizConfig.aliUsePluginPay){
                if(ThirdBizUtils.checkAssisterPlugin(ThirdBizService.PAY_RESULT,activity)) {
                    ThirdBizUtils.pay(activity, payData);
                }
            }else{
                PayApi.pay(activity,payData);
            }
        }
    }
}
