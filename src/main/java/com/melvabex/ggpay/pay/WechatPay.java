/*
 * Starts a WeChat app payment. It copies the request into the SDK PayReq, records the appId in
 * PayConfig and registers that appId with a fresh IWXAPI. It sends the request only when WeChat is
 * installed and supports the API; otherwise it shows a toast and reports UNINSTALL_PAY_PLATFORM.
 */
package com.melvabex.ggpay.pay;

import android.content.Context;
import android.widget.Toast;

import com.ixtatec.assistant.ggpay.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.config.PayConfig;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

public class WechatPay {


    public static void pay(Context context, PayRequestBean requestBean) {
        PayReq request = new PayReq();
        request.appId = requestBean.appId;
        request.partnerId = requestBean.partnerId;
        request.prepayId = requestBean.prepayId;
        request.packageValue = requestBean.packageValue;
        request.nonceStr = requestBean.nonceStr;
        request.timeStamp = String.valueOf(requestBean.timeStamp);
        request.sign = requestBean.sign;

        PayConfig.initWechatKey(request.appId);

        IWXAPI api = WXAPIFactory.createWXAPI(context , null);

        // Unregistering first binds the API to this request's appId alone.
        api.unregisterApp();

        api.registerApp(request.appId);

        boolean isPayEnabled = false;
        // Both checks must pass; an absent or unsupported WeChat client takes the toast branch.
        if(api.isWXAppSupportAPI() && api.isWXAppInstalled()){
            isPayEnabled = true;
        }

        //检测微信SDK是否支持支付调用
        if(isPayEnabled){
            //发起支付请求
            api.sendReq(request);
        }else {
            Toast.makeText(context,R.string.PayActivity_no_wechat_client,Toast.LENGTH_LONG).show();
            PayObserveManager.getInstance().notifyPayResult(PayResult.UNINSTALL_PAY_PLATFORM);
        }

    }

}
