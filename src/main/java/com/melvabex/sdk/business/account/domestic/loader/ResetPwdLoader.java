/*
 * Sends a password change for an email in the background. It copies the email, old password and
 * new password from the bundle into a JSON body, posts it, and parses the reply into ResetPwdBean.
 * The public key constants are the ones the bundle must be built with.
 */
package com.melvabex.sdk.business.account.domestic.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.sdk.business.account.domestic.bean.ResetPwdBean;

import org.json.JSONObject;

public class ResetPwdLoader extends AsyncTaskLoader<ResetPwdBean> {
    private static final String RESETPWD_API="/box/account/reset_password";
    private Bundle bundle;
    public static final String PARAMS_EMAIL_KEY="email";
    public static final String PARAMS_OLDPWD_KEY="oldPassword";
    public static final String PARAMS_NEWPWD_KEY="newPassword";
    public ResetPwdLoader(Context context, Bundle bundle) {
        super(context);
        this.bundle=bundle;
        // forceLoad starts the request as soon as the loader is created, since onStartLoading is
        // left at its default.
        forceLoad();
    }

    @Override
    public ResetPwdBean loadInBackground() {
        ResetPwdBean result =null;
        try {
            JSONObject jsonObject=new JSONObject();
            // A key absent from the bundle yields null, which org.json drops from the body.
            jsonObject.put(PARAMS_EMAIL_KEY,bundle.getString(PARAMS_EMAIL_KEY));
            jsonObject.put(PARAMS_OLDPWD_KEY,bundle.getString(PARAMS_OLDPWD_KEY));
            jsonObject.put(PARAMS_NEWPWD_KEY,bundle.getString(PARAMS_NEWPWD_KEY));
            String json = NetWorkRequest.performRequest(RESETPWD_API, jsonObject.toString());
            result = UtilJsonParse.jsonStringToBean(json, ResetPwdBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
