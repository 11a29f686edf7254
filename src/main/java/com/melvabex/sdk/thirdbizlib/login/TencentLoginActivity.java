/*
 * Activity for QQ and WeChat sign-in through the clients in TencentManager, which must be set up
 * first. QQ's result comes back through onActivityResult into qqLoginListener. WeChat's answer
 * arrives in WXCallbackActivity, which finds this activity through the static weak reference that
 * wxLogin sets. Both paths end in onAuthSuccess or onAuthError, which here only show a toast.
 */
package com.melvabex.sdk.thirdbizlib.login;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.melvabex.sdk.thirdbizlib.manager.TencentManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * QQ and WeChat login. Results arrive in onAuthSuccess / onAuthError with type 1 (QQ, the token is
 * the access_token) or 2 (WeChat, the token is the auth code).
 */
public class TencentLoginActivity extends AppCompatActivity {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;

    /**
     * Weak so a finished activity can still be collected while WeChat is open; only one login
     * waits at a time, and a newer wxLogin replaces an older one.
     */
    private static WeakReference<TencentLoginActivity> waitingForWeChat;

    private final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // QQ's login response arrives as a JSONObject; optString gives an empty string when
            // access_token is absent.
            onAuthSuccess(TYPE_QQ, ((JSONObject) response).optString("access_token"));
        }

        @Override
        public void onError(UiError error) {
            onAuthError(TYPE_QQ, error.errorMessage);
        }

        @Override
        public void onCancel() {
            onAuthError(TYPE_QQ, "cancel");
        }
    };

    public void qqLogin() {
        TencentManager.mTencent.login(this, "all", qqLoginListener);
    }

    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = getPackageName();
        // Set before sendReq so the answer can find this activity, and cleared again below when
        // sendReq returns false.
        waitingForWeChat = new WeakReference<>(this);
        if (!TencentManager.iwxapi.sendReq(req)) {
            waitingForWeChat = null;
            onAuthError(TYPE_WECHAT, "WeChat is not installed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the QQ login activity's result to the SDK, which then calls qqLoginListener;
        // without this forwarding the listener gets no QQ result.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    /** WXCallbackActivity hands each WeChat login answer to the activity waiting for it. */
    static void onWeChatAuthResp(SendAuth.Resp resp) {
        TencentLoginActivity activity = waitingForWeChat == null ? null : waitingForWeChat.get();
        // Cleared before delivery so each answer is handled once; an answer with no pending login,
        // or whose activity was collected, is dropped.
        waitingForWeChat = null;
        if (activity == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            activity.onAuthSuccess(TYPE_WECHAT, resp.code);
        } else {
            // errStr may be null, in which case the numeric errCode is shown as text.
            activity.onAuthError(TYPE_WECHAT, resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
        }
    }

    public void onAuthSuccess(int type, String token) {
        Toast.makeText(this, type + " login success", Toast.LENGTH_SHORT).show();
    }

    public void onAuthError(int type, String message) {
        Toast.makeText(this, type + " login error: " + message, Toast.LENGTH_SHORT).show();
    }
}
