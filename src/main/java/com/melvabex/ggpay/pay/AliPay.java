/*
 * Runs the Alipay PayTask on a new thread and reports the outcome through PayObserveManager from
 * that same thread.
 */
package com.melvabex.ggpay.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

import java.util.Map;

public class AliPay {
    
    public static void pay(final Activity activity, final PayRequestBean info){

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Starting at -1 means an empty orderInfo, or a resultStatus that is absent or not
                // numeric, ends as FAIL.
                int resultStatus = -1;

                if (!TextUtils.isEmpty(info.orderInfo)){
                    PayTask alipay = new PayTask(activity);

                    Map<String, String> result = alipay.payV2(info.orderInfo, true);

                    try {
                        resultStatus  = Integer.valueOf(result.get("resultStatus"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Only status 9000 counts as SUCCESS; any other value, such as the default -1,
                // maps to FAIL.
                PayObserveManager.getInstance().notifyPayResult( resultStatus == 9000 ? PayResult.SUCCESS : PayResult.FAIL);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Builds a PayTask only to read the SDK's version string.
     */
    public static String getAliPayVersion(Activity activity){
        PayTask alipay = new PayTask(activity);
        return alipay.getVersion();
    }


}
