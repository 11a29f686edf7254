/*
 * Turns a server order response into a platform-specific payment request and starts it. selectPay
 * parses the JSON and goes on only when rc is 0. It copies the chosen platform's fields from
 * data.orderInfo into a PayRequestBean, calls pay, then reports a pay_start event merged with the
 * caller's parameters. pay dispatches on the bean's platform: the alipay branch launches the
 * sandbox plugin, and the other two build SDK request objects from the bean.
 */
package com.melvabex.sdk.business.iab.domestic.pay;

import android.content.Context;
import android.text.TextUtils;

import com.melvabex.sdk.business.config.BizConfig;
import com.melvabex.sdk.business.eventcenter.EventAssistant;
import com.melvabex.sdk.business.iab.domestic.PaySandboxUtils;
import com.melvabex.sdk.business.iab.domestic.bean.PayRequestBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayUtils {

    /**
     * Expects input shaped like {"rc":0,"data":{"orderInfo":...}}, where orderInfo is a plain
     * string for alipay and an object for qq and wechat. Any parse or lookup failure is caught and
     * printed, so no payment starts and no event is sent.
     */
    public static void selectPay(Context context, String selectedPayPlatform, String data, Map eventParams) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int rc = jsonObject.optInt("rc");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // optInt returns 0 when rc is absent, so a response without rc is treated as success.
            if (rc == 0) {
                PayRequestBean payRequestBean = new PayRequestBean();
                // An unrecognised platform leaves payPlatform null, and switching on a null string
                // in pay throws, which lands in the catch below.
                if (TextUtils.equals(PayPlatform.alipay, selectedPayPlatform)) {
                    payRequestBean.orderInfo = dataJson.optString("orderInfo");
                    payRequestBean.payPlatform = PayPlatform.alipay;
                } else if (TextUtils.equals(PayPlatform.qq, selectedPayPlatform)) {
                    JSONObject orderInfo = dataJson.optJSONObject("orderInfo");
                    payRequestBean.appId = orderInfo.optString("appId");
                    // serialNumber and timeStamp come from the local clock: serialNumber in
                    // milliseconds and timeStamp in whole seconds, so 1234567 ms becomes 1234 s.
                    payRequestBean.serialNumber = String.valueOf(System.currentTimeMillis());
                    // Unlike the optString calls around it, getString throws when appId is
                    // missing, so a qq order without appId stops here.
                    payRequestBean.callbackScheme = "qwallet" + orderInfo.getString("appId");
                    payRequestBean.tokenId = orderInfo.optString("tokenId");
                    payRequestBean.pubAcc = orderInfo.optString("pubAcc");
                    payRequestBean.pubAccHint = "";
                    payRequestBean.nonce = orderInfo.optString("nonce");
                    payRequestBean.bargainorId = orderInfo.optString("bargainorId");
                    payRequestBean.sig = orderInfo.optString("sig");
                    payRequestBean.sigType = "HMAC-SHA1";
                    payRequestBean.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    payRequestBean.payPlatform = PayPlatform.qq;
                } else if (TextUtils.equals(PayPlatform.wechat, selectedPayPlatform)) {
                    JSONObject orderinfoJson = dataJson.optJSONObject("orderInfo");
                    payRequestBean.appId = orderinfoJson.optString("appId");
                    payRequestBean.prepayId = orderinfoJson.optString("prepayId");
                    payRequestBean.partnerId = orderinfoJson.optString("partnerId");
                    payRequestBean.packageValue = orderinfoJson.optString("packageValue");
                    payRequestBean.nonceStr = orderinfoJson.optString("nonceStr");
                    // For wechat the timestamp is taken from the server's lowercase "timestamp"
                    // field instead of the local clock.
                    payRequestBean.timeStamp = orderinfoJson.optString("timestamp");
                    payRequestBean.sign = orderinfoJson.optString("sign");
                    payRequestBean.payPlatform = PayPlatform.wechat;
                }
                pay(context, payRequestBean);
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("param_task_action_type", "pay_start");
                eventMaps.put("param_pay_platform", payRequestBean.payPlatform);
                if (eventParams != null) {
                    // Caller parameters are merged last, so a caller key named
                    // param_task_action_type or param_pay_platform overrides the value set above.
                    eventMaps.putAll(eventParams);
                }
                EventAssistant.eventAction("action_pay", eventMaps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the bean fields set for its platform. For qq, timeStamp must be a decimal number
     * string, because it is parsed into a long.
     */
    private static void pay(final Context context, final PayRequestBean bean) {
        switch (bean.payPlatform) {
            case PayPlatform.alipay:
                // Only the order string and a fixed type are passed, and the plugin runs inside
                // the sandbox under the user stored by initPayPlugin.
                PaySandboxUtils.startAlipay(context, bean.orderInfo,"alipay");
                break;
            // WeChat and QQ pay through the clients that BizConfig set up with the host's app ids.
            case PayPlatform.wechat:
                PayReq request = new PayReq();
                request.appId = bean.appId;
                request.partnerId = bean.partnerId;
                request.prepayId = bean.prepayId;
                request.packageValue = bean.packageValue;
                request.nonceStr = bean.nonceStr;
                request.timeStamp = bean.timeStamp;
                request.sign = bean.sign;
                BizConfig.api.sendReq(request);
                break;
            case PayPlatform.qq:
                PayApi api = new PayApi();
                api.appId = bean.appId;
                api.serialNumber = bean.serialNumber;
                api.callbackScheme = bean.callbackScheme;
                api.tokenId = bean.tokenId;
                api.pubAcc = bean.pubAcc;
                api.pubAccHint = bean.pubAccHint;
                api.nonce = bean.nonce;
                api.timeStamp = Long.parseLong(bean.timeStamp);
                api.bargainorId = bean.bargainorId;
                api.sig = bean.sig;
                api.sigType = bean.sigType;
                BizConfig.openApi.execApi(api);
                break;
        }
    }

}
