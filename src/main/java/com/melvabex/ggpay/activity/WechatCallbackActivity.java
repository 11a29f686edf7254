/*
 * Short-lived activity that WeChat opens with its pay answer: onCreate passes the launching intent
 * to a WeChat API object, which calls onResp, and the answer becomes SUCCESS or FAIL for
 * PayObserveManager before the activity finishes.
 */
package com.melvabex.ggpay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvabex.ggpay.PayResult;
import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's pay answer and reports it to PayObserveManager, then finishes.
 */
public class WechatCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any errCode other than ERR_OK, a user cancel included, is reported as FAIL.
        PayObserveManager.getInstance().notifyPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? PayResult.SUCCESS : PayResult.FAIL);
    }
}
