/*
 * Activity that WeChat opens with its answers. onCreate hands the intent to a WeChat API object,
 * which calls onResp, and the activity finishes at once without showing anything. Login answers go
 * straight to a waiting TencentLoginActivity and also out as a local broadcast under
 * LoginActivity's action and keys. Share answers go to both ShareUtils classes.
 */
package com.melvabex.sdk.thirdbizlib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melvabex.sdk.business.account.domestic.activity.LoginActivity;
import com.melvabex.sdk.business.account.domestic.bean.WechatSendAuthRespBean;
import com.melvabex.sdk.thirdbizlib.share.ShareUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answers and hands each to all in this app that wait for it, then finishes.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // The direct call and the broadcast both happen for every login answer, whatever its
            // errCode.
            TencentLoginActivity.onWeChatAuthResp(authResp);
            Intent intent = new Intent(LoginActivity.WECHAT_LOGIN_ACTION);
            intent.putExtra(LoginActivity.PARAMS_RESULT_CODE_KEY, authResp.errCode);
            // The whole answer is copied into a WechatSendAuthRespBean so receivers get code,
            // state, lang and country; the errCode also travels as its own extra.
            intent.putExtra(LoginActivity.SENDAUTH_PARAMS_KEY, new WechatSendAuthRespBean(authResp.errCode,
                    authResp.code, authResp.state, authResp.lang, authResp.country));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // The business-layer ShareUtils and thirdbizlib's observers both receive the same
            // share answer.
            com.melvabex.sdk.business.share.domestic.ShareUtils.dealShareWXCallback(resp);
            ShareUtils.wxShareResult.notifyResult(resp);
        }
    }
}
