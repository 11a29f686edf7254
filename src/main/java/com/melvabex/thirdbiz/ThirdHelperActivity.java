package com.melvabex.thirdbiz;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.melvabex.ggpay.pay.PayApi;
import com.melvabex.sdk.thirdbizlib.login.TencentLoginActivity;

import java.util.Observable;
import java.util.Observer;

public class ThirdHelperActivity extends TencentLoginActivity implements Observer {

    private String hostPkgName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayObserveManager.getInstance().addObserver(this);
        Intent intent = getIntent();
        if (intent != null) {
            // the caller's package as the system tells it, not as the Intent names it
            hostPkgName = getCallingPackage();
            int actionCode = intent.getIntExtra("actionCode", -1);
            // 1: QQ login, 2: WeChat login, 3: pay
            switch (actionCode) {
                case 1:
                    qqLogin();
                    break;
                case 2:
                    wxLogin();
                    break;
                case 3:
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
        sendMsgToHostApp(101,result);
    }

    @Override
    public void onAuthError(int type, String errorInfo) {
        super.onAuthError(type, errorInfo);
        Bundle result = new Bundle();
        result.putString("errorMsg", errorInfo);
        result.putInt("type", type);
        sendMsgToHostApp(100,result);
    }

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

    @Override
    public void update(Observable observable, Object data) {
        // pay result
        PayObserveManager.getInstance().deleteObserver(this);
        sendMsgToHostApp(102,(Bundle) data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayObserveManager.getInstance().deleteObserver(this);
    }
}
