package com.melvabex.sdk.business.iab.domestic.pay;

import android.content.Context;
import android.text.TextUtils;

import com.melvabex.sdk.business.eventcenter.EventAssistant;
import com.melvabex.sdk.business.iab.domestic.PaySandboxUtils;
import com.melvabex.sdk.business.iab.domestic.bean.PayRequestBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayUtils {

    /**
     * Expects {"rc":0,"data":{"orderInfo":...}}. orderInfo is a string for alipay and an object
     * for qq and wechat. A nonzero rc does nothing, and every exception is swallowed, so the
     * caller never sees an error.
     */
    public static void selectPay(Context context, String selectedPayPlatform, String data, Map evenParams) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int rc = jsonObject.optInt("rc");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // optInt reads a missing "rc" as 0, so a response without it counts as success.
            if (rc == 0) {
                PayRequestBean payRequestBean = new PayRequestBean();
                if (TextUtils.equals(PayPlatform.alipay, selectedPayPlatform)) {
                    payRequestBean.orderInfo = dataJson.optString("orderInfo");
                    payRequestBean.payPlatform = PayPlatform.alipay;
                } else if (TextUtils.equals(PayPlatform.qq, selectedPayPlatform)) {
                    JSONObject orderInfo = dataJson.optJSONObject("orderInfo");
                    payRequestBean.appId = orderInfo.optString("appId");
                    payRequestBean.serialNumber = String.valueOf(System.currentTimeMillis());
                    // Unlike the optString calls beside it, getString throws when appId is
                    // missing, which aborts the whole call.
                    payRequestBean.callbackScheme = "qwallet" + orderInfo.getString("appId");
                    payRequestBean.tokenId = orderInfo.optString("tokenId");
                    payRequestBean.pubAcc = orderInfo.optString("pubAcc");
                    payRequestBean.pubAccHint = "";
                    payRequestBean.nonce = orderInfo.optString("nonce");
                    payRequestBean.bargainorId = orderInfo.optString("bargainorId");
                    payRequestBean.sig = orderInfo.optString("sig");
                    payRequestBean.sigType = "HMAC-SHA1";
                    // Seconds, not the milliseconds used for serialNumber. For example, 1234567 ms
                    // becomes 1234.
                    payRequestBean.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    payRequestBean.payPlatform = PayPlatform.qq;
                } else if (TextUtils.equals(PayPlatform.wechat, selectedPayPlatform)) {
                    JSONObject orderinfoJson = dataJson.optJSONObject("orderInfo");
                    payRequestBean.appId = orderinfoJson.optString("appId");
                    payRequestBean.prepayId = orderinfoJson.optString("prepayId");
                    payRequestBean.partnerId = orderinfoJson.optString("partnerId");
                    payRequestBean.packageValue = orderinfoJson.optString("packageValue");
                    payRequestBean.nonceStr = orderinfoJson.optString("nonceStr");
                    payRequestBean.timeStamp = orderinfoJson.optString("timestamp");
                    payRequestBean.sign = orderinfoJson.optString("sign");
                    payRequestBean.payPlatform = PayPlatform.wechat;
                }
                // An unmatched platform reaches pay with payPlatform null. The switch on a null
                // String throws NullPointerException, caught below, so no pay_start event is sent.
                pay(context, payRequestBean);
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("param_task_action_type", "pay_start");
                eventMaps.put("param_pay_platform", payRequestBean.payPlatform);
                if (evenParams != null) {
                    // Caller params are added last, so a caller key of the same name replaces
                    // these two.
                    eventMaps.putAll(evenParams);
                }
                EventAssistant.eventAction("action_pay", eventMaps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pay(final Context context, final PayRequestBean bean) {
        switch (bean.payPlatform) {
            case PayPlatform.alipay:
                PaySandboxUtils.startAlipay(context, bean.orderInfo,"alipay");
                break;
        }
    }

}
