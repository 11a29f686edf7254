/*
 * Maps a Bundle to a PayRequestBean for one of three platforms and hands it to the matching SDK
 * class. selectPay fills only the named platform's fields, and pay dispatches on payPlatform. Any
 * exception in either step is reported as PARAMS_ERROR.
 */
package com.melvabex.ggpay.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

import java.util.Map;

public class PayUtils {

    public static void selectPay(Activity context, String payPlatform, Bundle bundle, Map eventParams) {
        try {
            PayRequestBean requestBean = new PayRequestBean();
            // Platform names must match exactly. An unknown or null name leaves payPlatform null,
            // so the String switch in pay throws and the catch reports PARAMS_ERROR.
            if (TextUtils.equals(PayPlatform.alipay, payPlatform)) {
                requestBean.orderInfo = bundle.getString(PayKey.KEY_ALI_ORDERINFO);
                requestBean.payPlatform = PayPlatform.alipay;
            } else if (TextUtils.equals(PayPlatform.qq, payPlatform)) {
                requestBean.appId = bundle.getString(PayKey.KEY_QQ_APPID);
                // QQ values not taken from the bundle are generated: serialNumber from
                // milliseconds, timeStamp in seconds, and callbackScheme as qwallet plus appId, so
                // appId 100 gives qwallet100.
                requestBean.serialNumber = String.valueOf(System.currentTimeMillis());
                requestBean.callbackScheme = "qwallet"+ bundle.getString(PayKey.KEY_QQ_APPID);
                requestBean.tokenId = bundle.getString(PayKey.KEY_QQ_tokenId);
                requestBean.pubAcc = bundle.getString(PayKey.KEY_QQ_pubAcc);
                requestBean.pubAccHint = "";
                requestBean.nonce = bundle.getString(PayKey.KEY_QQ_nonce);
                requestBean.bargainorId = bundle.getString(PayKey.KEY_QQ_bargainorId);
                requestBean.sig = bundle.getString(PayKey.KEY_QQ_sig);
                requestBean.sigType = "HMAC-SHA1";
                requestBean.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                requestBean.payPlatform = PayPlatform.qq;
            } else if (TextUtils.equals(PayPlatform.wechat, payPlatform)) {
                requestBean.appId = bundle.getString(PayKey.KEY_WX_APPID);
                requestBean.prepayId = bundle.getString(PayKey.KEY_WX_prepayId);
                requestBean.partnerId = bundle.getString(PayKey.KEY_WX_partnerId);
                requestBean.packageValue = bundle.getString(PayKey.KEY_WX_packageValue);
                requestBean.nonceStr = bundle.getString(PayKey.KEY_WX_nonceStr);
                // The WeChat timeStamp is copied as the server's string, unlike the generated QQ
                // one.
                requestBean.timeStamp = bundle.getString(PayKey.KEY_WX_timeStamp);
                requestBean.sign = bundle.getString(PayKey.KEY_WX_sign);
                requestBean.payPlatform = PayPlatform.wechat;
            }
            // Dispatch stays inside the try, so exceptions from the SDK classes are reported as
            // well.
            pay(context, requestBean);

        } catch (Exception e) {
            PayObserveManager.getInstance().notifyPayResult(PayResult.PARAMS_ERROR);
        }
    }

    private static void pay(Activity context, PayRequestBean requestBean) {

        switch (requestBean.payPlatform) {
            case PayPlatform.alipay:
                AliPay.pay(context, requestBean);
                break;

            case PayPlatform.wechat:
                WechatPay.pay(context, requestBean);
                break;

            case PayPlatform.qq:
                QQPay.pay(context, requestBean);
                break;

            default:
                break;
        }
    }

}
