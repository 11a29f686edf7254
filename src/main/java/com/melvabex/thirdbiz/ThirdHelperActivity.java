/*
 * Activity launched by another app to perform QQ login, WeChat login or a payment, chosen by the
 * "actionCode" extra. Results travel back by starting ThirdBizService inside the calling package,
 * with "actionCode" and an "extraData" Bundle, and the activity then finishes. Payment results
 * arrive through PayObserveManager, which this activity observes from onCreate until update or
 * onDestroy removes it.
 */
package com.melvabex.thirdbiz;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.melvabex.ggpay.pay.PayApi;
import com.melvabex.sdk.thirdbizlib.login.TencentLoginActivity;
import com.melvabex.third.biz.ThirdBizService;

import java.util.Observable;
import java.util.Observer;

public class ThirdHelperActivity extends TencentLoginActivity implements Observer {

    private String hostPkgName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayObserveManager.getInstance().addObserver(this);
        Intent intent = getIntent();
        // getCallingPackage is null unless the caller used startActivityForResult, and then no
        // result is ever sent back.
        if (intent != null) {
            // the caller's package as the system tells it, not as the Intent names it
            hostPkgName = getCallingPackage();
            // A missing or unknown code falls to default, so nothing starts and the activity stays
            // open.
            int actionCode = intent.getIntExtra("actionCode", -1);
            switch (actionCode) {
                case ThirdBizService.QQ_LOGIN:
                    qqLogin();
                    break;
                case ThirdBizService.WX_LOGIN:
                    wxLogin();
                    break;
                case ThirdBizService.PAY:
                    // May be null when the caller sent no "extraData"; it is passed to PayApi
                    // unchanged.
                    Bundle extras = intent.getBundleExtra("extraData");
                    PayApi.pay(this, extras);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAuthSuccess(int type, String response) {
        super.onAuthSuccess(type, response);
        Bundle result = new Bundle();
        result.putString("authToken", response);
        result.putInt("type", type);
        sendMsgToHostApp(ThirdBizService.AUTH_SUCCESS,result);
    }

    @Override
    public void onAuthError(int type, String errorInfo) {
        super.onAuthError(type, errorInfo);
        Bundle result = new Bundle();
        result.putString("errorMsg", errorInfo);
        result.putInt("type", type);
        sendMsgToHostApp(ThirdBizService.AUTH_ERROR,result);
    }

    /**
     * Names the service class explicitly inside the host package; finish runs even when no host is
     * known.
     */
    private void sendMsgToHostApp(int actionCode,Bundle result) {
        if(!TextUtils.isEmpty(hostPkgName)) {
            ComponentName componentName = new ComponentName(hostPkgName, "com.melvabex.third.biz.ThirdBizService");
            Intent data = new Intent();
            data.setComponent(componentName);
            data.putExtra("actionCode", actionCode);
            data.putExtra("extraData", result);
            startService(data);
        }
        finish();
    }

    /**
     * Expects the pay notification to carry a Bundle, because the cast fails for any other type.
     * Deregistering first keeps a later notification from sending a second result.
     */
    @Override
    public void update(Observable observable, Object data) {
        // pay result
        PayObserveManager.getInstance().deleteObserver(this);
        sendMsgToHostApp(ThirdBizService.PAY_RESULT,(Bundle) data);
        finish();
    }

    /**
     * Also deregisters here, so the shared manager drops this activity when no pay result ever
     * arrived.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayObserveManager.getInstance().deleteObserver(this);
    }
}
