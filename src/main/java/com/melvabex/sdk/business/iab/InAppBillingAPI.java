/*
 * Starts a payment and lets callers subscribe to its outcome. performPay first stores the task tag
 * and source page from the event parameters in static fields. It then passes the platform name and
 * the server response to PayUtils.selectPay. The register methods forward to PayObserverManager,
 * which delivers success and failure callbacks.
 */
package com.melvabex.sdk.business.iab;

import android.content.Context;

import com.melvabex.sdk.business.iab.domestic.PayOrderKey;
import com.melvabex.sdk.business.iab.domestic.pay.PayUtils;

import java.util.Map;

public class InAppBillingAPI implements PayOrderKey {
    /**
     * Both statics are reset to empty at the start of every performPay call, so they only ever
     * hold values from the most recent payment request, or empty when its parameters lack those
     * keys.
     */
    public static String fromPage;
    public static String goodId;

    public static void performPay(Context context, String payPlatform, String goodsParamEntitys, Map<String, String> eventParams) {
        goodId = "";
        fromPage = "";
        if (eventParams != null) {
            if (eventParams.containsKey("param_task_tag")) {
                goodId = eventParams.get("param_task_tag");
            }
            if (eventParams.containsKey("param_from_page")) {
                fromPage = eventParams.get("param_from_page");
            }
        }
        PayUtils.selectPay(context, payPlatform, goodsParamEntitys, eventParams);
    }

    /**
     * Register a payment result callback.
     */
    public static void registerPayListener(PayObserverManager.PayObserver listener) {
        PayObserverManager.registerListener(listener);
    }

    /**
     * Remove a payment result callback.
     */
    public static void unRegisterPayListener(PayObserverManager.PayObserver listener) {
        PayObserverManager.unRegisterListener(listener);
    }
}
