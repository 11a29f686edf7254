/*
 * Posts one login request for several sign-in styles and parses the reply into LoginInfo. Every
 * known field is copied from the bundle into a single JSON body, whatever the type. Callers
 * therefore fill only the keys their style needs. The request runs on a background thread started
 * from the constructor, and any failure yields null.
 */
package com.melvabex.sdk.business.account.domestic.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.sdk.business.account.domestic.bean.LoginInfo;

import org.json.JSONObject;

public class LoginLoader extends AsyncTaskLoader<LoginInfo> {
    private static final String LOGIN_API = "/box/account/login";
    public static final String PARAMS_TYPE_KEY = "type";
    public static final String PARAMS_AUTH_CODE_KEY = "authCode";
    public static final String PARAMS_VER_CODE_KEY = "verifyCode";
    public static final String PARAMS_PASSWORD_KEY = "password";
    public static final String PARAMS_IS_BIND_KEY = "is_bind";
    public static final String PARAMS_TELEPHONE_KEY = "telephone";
    public static final String PARAMS_USER_NAME_KEY = "username";
    public static final String PARAMS_EMAIL_KEY = "email";

    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_TELEPHONE = "telephone";
    public static final String TYPE_USERNAME = "username";

    private Bundle bundle;

    public LoginLoader(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        // Starts loading immediately. Without this the loader would stay idle, because
        // onStartLoading keeps its default.
        forceLoad();
    }

    @Override
    public LoginInfo loadInBackground() {
        LoginInfo loginInfo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A key missing from the bundle gives null here, and org.json's put removes a null
            // value. So absent string fields are left out of the body rather than sent as null.
            jsonObject.put(PARAMS_TYPE_KEY, bundle.getString(PARAMS_TYPE_KEY));
            jsonObject.put(PARAMS_AUTH_CODE_KEY, bundle.getString(PARAMS_AUTH_CODE_KEY));
            jsonObject.put(PARAMS_TELEPHONE_KEY, bundle.getString(PARAMS_TELEPHONE_KEY));
            // getInt falls back to 0 when is_bind is absent, so this field is always sent. For
            // example, an email login bundle without it sends is_bind 0.
            jsonObject.put(PARAMS_IS_BIND_KEY, bundle.getInt(PARAMS_IS_BIND_KEY));

            jsonObject.put(PARAMS_USER_NAME_KEY, bundle.getString(PARAMS_USER_NAME_KEY));
            jsonObject.put(PARAMS_PASSWORD_KEY, bundle.getString(PARAMS_PASSWORD_KEY));

            jsonObject.put(PARAMS_VER_CODE_KEY, bundle.getString(PARAMS_VER_CODE_KEY));
            jsonObject.put(PARAMS_EMAIL_KEY, bundle.getString(PARAMS_EMAIL_KEY));

            String result = NetWorkRequest.performRequest(LOGIN_API, jsonObject.toString());
            loginInfo = UtilJsonParse.jsonStringToBean(result,LoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }
}
