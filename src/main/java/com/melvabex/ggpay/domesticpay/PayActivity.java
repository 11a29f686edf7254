package com.melvabex.ggpay.domesticpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.pay.PayUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Starts a payment from the "extraData" bundle and finishes with the result code once
 * PayObserveManager reports.
 */
public class PayActivity extends Activity implements Observer {

    public static final String TAG = PayActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside must not close the activity before a result arrives.
        setFinishOnTouchOutside(false);

        // Registered before selectPay, so even a synchronous failure notification reaches update.
        PayObserveManager.getInstance().addObserver(this);

        try {
            Bundle bundle = getIntent().getBundleExtra("extraData");
            String payPlatform = bundle.getString("platform");
            PayUtils.selectPay(this, payPlatform, bundle ,null);

        }catch (Exception e){
            // A missing bundle or platform lands here as FAIL, not PARAMS_ERROR.
            UtilLog.e(TAG + "异常 %s" , e.getMessage());
            PayObserveManager.getInstance().notifyPayResult(PayResult.FAIL);
        }

    }


    @Override
    protected void onDestroy() {
        // Deregister so the singleton does not keep a finished activity.
        PayObserveManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {


        // Every notify path in PayObserveManager passes a Bundle.
        Bundle bundle = (Bundle) arg;

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // RESULT_OK is returned for failures too. Callers must read KEY_PAY_RESULT_CODE from the
        // extras.
        setResult(RESULT_OK ,intent);
        finish();

    }
}
