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

    public static void pay(Context activity, PayRequestBean bundle) {
        // App id comes from the request, so each payment may use a different QQ app.
        IOpenApi openApi = OpenApiFactory.getInstance(activity, bundle.appId);

        PayConfig.initQQKey(bundle.appId);

        // The rest of the method only runs when QQ reports support for "pay".
        boolean isPaySupported = openApi.isMobileQQSupportApi("pay");
        if (isPaySupported){
            com.tencent.mobileqq.openpay.data.pay.PayApi api = new com.tencent.mobileqq.openpay.data.pay.PayApi();
            api.appId = bundle.appId;
            // Regenerated here, so serialNumber and timeStamp from the bean are ignored.
            api.serialNumber = String.valueOf(System.currentTimeMillis());
            api.callbackScheme = bundle.callbackScheme;
            api.tokenId = bundle.tokenId;
            api.pubAcc = bundle.pubAcc;
            api.pubAccHint = "";
            api.nonce = bundle.nonce;
            api.timeStamp = System.currentTimeMillis() / 1000;
            api.bargainorId = bundle.bargainorId;
            api.sig = bundle.sig;
            api.sigType = "HMAC-SHA1";

            boolean isParamsLegit = api.checkParams();
            boolean isMobileQQInstalled = false;

            // Installation is only checked once the params pass checkParams.
            if (isParamsLegit) {
                isMobileQQInstalled = openApi.isMobileQQInstalled();
            }

            if (isParamsLegit && isMobileQQInstalled) {
                openApi.execApi(api);
            } else {
                // Invalid params and a missing QQ client both give this toast and
                // UNINSTALL_PAY_PLATFORM.
                Toast.makeText(activity, R.string.PayActivity_no_qq_client, Toast.LENGTH_LONG).show();
                PayObserveManager.getInstance().notifyPayResult(PayResult.UNINSTALL_PAY_PLATFORM);
            }
        }

    }

}
