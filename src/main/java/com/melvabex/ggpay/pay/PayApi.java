/*
 * Pays from a bundle that holds a platform key; any exception, such as one from a null bundle, is
 * reported as FAIL. EXTRA_DATA equals the key PayActivity reads.
 */
package com.melvabex.ggpay.pay;

import android.app.Activity;
import android.os.Bundle;

import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

public class PayApi {

    public static final String EXTRA_DATA = "extraData";
    public static final int START_PAY_ACTIVITY_CODE = 10000;

    public static void pay(Activity activity , Bundle bundle){

        try {
            String payPlatform = bundle.getString("platform");
            PayUtils.selectPay(activity, payPlatform, bundle ,null);
        }catch (Exception e){
            PayObserveManager.getInstance().notifyPayResult(PayResult.FAIL);
        }

    }

}
