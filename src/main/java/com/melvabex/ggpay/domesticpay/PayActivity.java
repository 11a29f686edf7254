/*
 * Runs one payment and turns its outcome into a result for the waiting caller. onCreate registers
 * with the shared PayObserveManager. It then either creates the order on the server before paying,
 * or pays straight from given parameters or an extraData bundle; every payment goes through
 * PayUtils.selectPay. Results and failures come back through PayObserveManager to update, which
 * caches the Bundle, opens ConditionVariableManager and finishes. The order-info-only path stores
 * the server reply itself and finishes without the observer.
 */
package com.melvabex.ggpay.domesticpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.ggpay.CachePayInfoManager;
import com.melvabex.ggpay.ConditionVariableManager;
import com.melvabex.ggpay.PayProvider;
import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.pay.PayUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class PayActivity extends Activity implements Observer {

    public static final String TAG = PayActivity.class.getSimpleName();
    private static final String CREATE_ORDER_API = "/box/charge/create_order";
    private static final String EXTRA_ORDER = "order";
    private static final String EXTRA_METHOD = "method";

    /**
     * PayProvider's way in: creates the order on the server and/or pays it. The order reply (for
     * METHOD_CREATE_ORDERINFO) or the pay result goes to CachePayInfoManager, and every ending opens
     * ConditionVariableManager so that the provider call returns.
     */
    public static void startPay(Context context, String orderJson, String method) {
        Intent intent = new Intent(context, PayActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ORDER, orderJson);
        intent.putExtra(EXTRA_METHOD, method);
        context.startActivity(intent);
    }

    private void payOrder(final String orderJson, final String method) {
        // Pay-with-params skips the server. orderJson carries the platform, and the value under
        // KEY_PAY_ORDER_INFO is parsed again as its own JSON object. A parse failure or a missing
        // order-info key reports PARAMS_ERROR.
        if (TextUtils.equals(PayProvider.METHOD_PAY_WITH_PARAMS, method)) {
            try {
                JSONObject order = new JSONObject(orderJson);
                pay(order.optString(PayProvider.KEY_PAY_PLATFORM), new JSONObject(order.getString(PayProvider.KEY_PAY_ORDER_INFO)));
            } catch (Exception e) {
                PayObserveManager.getInstance().notifyPayResult(PayResult.PARAMS_ERROR);
            }
            return;
        }
        // Any other method first creates the order. The request runs on a new thread, and the
        // reply is handed back to the UI thread, so onOrderCreated finishes the activity and
        // starts the SDKs from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = NetWorkRequest.performRequest(CREATE_ORDER_API, orderJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOrderCreated(reply, orderJson, method);
                    }
                });
            }
        }).start();
    }

    private void onOrderCreated(String reply, String orderJson, String method) {
        try {
            JSONObject replyJson = new JSONObject(reply);
            // A non-zero rc is thrown with the reply text so that the single catch below handles
            // it like a parse error; for example, rc 1 ends in CREATE_ORDER_FAIL.
            if (replyJson.getInt("rc") != 0) {
                throw new IllegalStateException(reply);
            }
            // Create-orderinfo callers want only the order, so the full reply text is cached under
            // orderInfo with SUCCESS and nothing is paid.
            if (TextUtils.equals(PayProvider.METHOD_CREATE_ORDERINFO, method)) {
                Bundle orderInfo = new Bundle();
                orderInfo.putInt(PayObserveManager.KEY_PAY_RESULT_CODE, PayResult.SUCCESS);
                orderInfo.putString("orderInfo", reply);
                CachePayInfoManager.getInstance().setOrderInfo(orderInfo);
                ConditionVariableManager.getInstance().open();
                finish();
            } else {
                // Otherwise the platform comes from the original request and the pay parameters
                // from data.orderInfo in the reply; a missing data or orderInfo throws into the
                // catch.
                pay(new JSONObject(orderJson).optString(PayProvider.KEY_PAY_PLATFORM),
                        replyJson.getJSONObject("data").getJSONObject("orderInfo"));
            }
        } catch (Exception e) {
            UtilLog.e(e, "<create order> %s", reply);
            // Clearing the cached order means the caller can't read an earlier one. The
            // CREATE_ORDER_FAIL notice then reaches update, which caches that code and releases
            // the caller.
            if (TextUtils.equals(PayProvider.METHOD_CREATE_ORDERINFO, method)) {
                CachePayInfoManager.getInstance().setOrderInfo(null);
            }
            PayObserveManager.getInstance().notifyPayResult(PayResult.CREATE_ORDER_FAIL);
        }
    }

    /**
     * Flattens the top-level JSON object into a string Bundle that PayUtils reads by PayKey names;
     * nested values become their JSON text through optString.
     */
    private void pay(String platform, JSONObject params) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, params.optString(key));
        }
        PayUtils.selectPay(this, platform, bundle, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a dialog-styled window from closing on an outside tap, which would end the run
        // with no result.
        setFinishOnTouchOutside(false);

        // Registered before any path starts, because a failure inside selectPay notifies observers
        // synchronously.
        PayObserveManager.getInstance().addObserver(this);

        // Any intent that carries EXTRA_METHOD, even with a null value, goes through payOrder;
        // otherwise a bundle under extraData with a platform key is expected.
        if (getIntent().hasExtra(EXTRA_METHOD)) {
            payOrder(getIntent().getStringExtra(EXTRA_ORDER), getIntent().getStringExtra(EXTRA_METHOD));
            return;
        }
        try {
            Bundle bundle = getIntent().getBundleExtra("extraData");
            String payPlatform = bundle.getString("platform");
            PayUtils.selectPay(this, payPlatform, bundle ,null);

        }catch (Exception e){
            // A missing extraData bundle makes getString throw, and that ends here as FAIL.
            UtilLog.e(TAG + "异常 %s" , e.getMessage());
            PayObserveManager.getInstance().notifyPayResult(PayResult.FAIL);
        }

    }


    @Override
    protected void onDestroy() {
        // Unregistering stops the shared singleton from calling a finished activity.
        PayObserveManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {


        Bundle bundle = (Bundle) arg;

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // RESULT_OK is set for every outcome; the code inside the extras tells success from
        // failure.
        setResult(RESULT_OK ,intent);
        // The result is cached before the condition variable opens, so the released caller reads
        // this result.
        CachePayInfoManager.getInstance().setPayResult(bundle);
        ConditionVariableManager.getInstance().open();
        finish();

    }
}
