/*
 * Extends TencentLoginActivity so that QQ and WeChat login run either through super or through the
 * helper app, depending on ThirdBizConfig flags. onCreate registers an observer with
 * ThirdBizService, so auth results posted by the helper app or by a failed plugin check come back
 * here as onAuthError or onAuthSuccess calls.
 */
package com.melvabex.third.biz;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melvabex.sdk.thirdbizlib.login.TencentLoginActivity;
import com.melvabex.third.biz.config.ThirdBizConfig;

/**
 * 登录帮助类
 */
public class ThirdLoginHelperActivity extends TencentLoginActivity {
    /**
     * This field is the only strong reference to the observer, because ThirdBizService holds it
     * weakly; it lives as long as the activity does.
     */
    private ThirdBizService.ThirdBizObserver thirdBizObserver = new ThirdBizService.ThirdBizObserver(){

        @Override
        public void onAuthError(Bundle bundle) {
            // Reads the same "type" and "errorMsg" keys that ThirdBizUtils.sendMsgToSelf writes.
            ThirdLoginHelperActivity.this.onAuthError(bundle.getInt("type"),bundle.getString("errorMsg"));
        }

        @Override
        public void onAuthSuccess(Bundle bundle) {
            ThirdLoginHelperActivity.this.onAuthSuccess(bundle.getInt("type"), bundle.getString("authToken"));

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any observer registered before, so the most recently created helper activity
        // receives the results.
        ThirdBizService.registerBizObserver(thirdBizObserver);
    }

    /**
     * 可以重写这个方法，也可以调用super.qqLogin(),看是否使用第三方独立进程登录
     */
    @Override
    public void qqLogin() {
        if(ThirdBizConfig.qqUsePluginLogin){
            // If the helper is missing or outdated, AUTH_ERROR is posted through the service and
            // reaches onAuthError here, and no login is started.
            if(ThirdBizUtils.checkAssisterPlugin(ThirdBizService.AUTH_ERROR,this)){
                ThirdBizUtils.login(this,ThirdBizService.QQ_LOGIN);
            }
        }else{
            super.qqLogin();
        }
    }

    /**
     * 可以重写这个方法，也可以调用super.wxLogin()，看是否使用第三方独立进程登录
     */
    @Override
    public void wxLogin() {
        if(ThirdBizConfig.wxUserPluginLogin){
            if(ThirdBizUtils.checkAssisterPlugin(ThirdBizService.AUTH_ERROR,this)) {
                ThirdBizUtils.login(this, ThirdBizService.WX_LOGIN);
            }
        }else{
            super.wxLogin();
        }
    }

    @Override
    public void onAuthError(int authType, String errorMsg) {
        super.onAuthError(authType, errorMsg);
    }

    @Override
    public void onAuthSuccess(int authType, String authToken) {
        super.onAuthSuccess(authType, authToken);
    }

}
