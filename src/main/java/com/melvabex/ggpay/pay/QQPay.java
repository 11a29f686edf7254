/*
 * Starts a QQ wallet payment. It records the appId in PayConfig, checks that the installed QQ
 * supports pay, and builds the SDK PayApi from the request. It runs the payment only if
 * checkParams passes and QQ is installed; otherwise it shows a toast and reports
 * UNINSTALL_PAY_PLATFORM.
 */
package com.melvabex.ggpay.pay;

import android.content.Context;
import android.widget.Toast;

import com.ixtatec.assistant.ggpay.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.config.PayConfig;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

public class QQPay {

    public static void pay(Context context, PayRequestBean requestBean) {
        IOpenApi openApi = OpenApiFactory.getInstance(context, requestBean.appId);

        // Leaves PayConfig.QQ_THIRD_ID holding the appId of the payment in progress.
        PayConfig.initQQKey(requestBean.appId);

        boolean isPaySupported = openApi.isMobileQQSupportApi("pay");
        if (isPaySupported){
            com.tencent.mobileqq.openpay.data.pay.PayApi api = new com.tencent.mobileqq.openpay.data.pay.PayApi();
            api.appId = requestBean.appId;
            // serialNumber and timeStamp are regenerated here, replacing the values PayUtils set.
            // timeStamp is in seconds, so 1700000000123 ms gives 1700000000.
            api.serialNumber = String.valueOf(System.currentTimeMillis());
            api.callbackScheme = requestBean.callbackScheme;
            api.tokenId = requestBean.tokenId;
            api.pubAcc = requestBean.pubAcc;
            api.pubAccHint = "";
            api.nonce = requestBean.nonce;
            api.timeStamp = System.currentTimeMillis() / 1000;
            api.bargainorId = requestBean.bargainorId;
            api.sig = requestBean.sig;
            api.sigType = "HMAC-SHA1";

            boolean isParamsLegit = api.checkParams();
            boolean isMobileQQInstalled = false;

            // Installation is checked only when the parameters pass, so bad parameters and a
            // missing QQ client take the same toast-and-report branch.
            if (isParamsLegit) {
                isMobileQQInstalled = openApi.isMobileQQInstalled();
            }

            if (isParamsLegit && isMobileQQInstalled) {
                openApi.execApi(api);
            } else {
                Toast.makeText(context, R.string.PayActivity_no_qq_client, Toast.LENGTH_LONG).show();
                PayObserveManager.getInstance().notifyPayResult(PayResult.UNINSTALL_PAY_PLATFORM);
            }
        }

    }

}
