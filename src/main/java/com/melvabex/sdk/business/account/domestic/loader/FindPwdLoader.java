/*
 * Sends a password-recovery request for one email in the background and parses the reply into a
 * FindPwdBean. The email is read from the bundle given at construction, and loading starts as soon
 * as the loader is built.
 */
package com.melvabex.sdk.business.account.domestic.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.sdk.business.account.domestic.bean.FindPwdBean;

import org.json.JSONObject;

public class FindPwdLoader extends AsyncTaskLoader<FindPwdBean> {
    private static final String FIND_PWD_API="/box/account/back_password";
    private Bundle bundle;
    public static final String  PARAMS_EMAIL_KEY="email";
    public FindPwdLoader(Context context, Bundle bundle) {
        super(context);
        this.bundle=bundle;
        // Without forceLoad nothing would run, since onStartLoading is not overridden and its
        // default does nothing.
        forceLoad();
    }

    @Override
    public FindPwdBean loadInBackground() {
        FindPwdBean findPwdBean =null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PARAMS_EMAIL_KEY, bundle.getString(PARAMS_EMAIL_KEY));

            String result = NetWorkRequest.performRequest(FIND_PWD_API, jsonObject.toString());
             findPwdBean = UtilJsonParse.jsonStringToBean(result, FindPwdBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return findPwdBean;
    }

}
