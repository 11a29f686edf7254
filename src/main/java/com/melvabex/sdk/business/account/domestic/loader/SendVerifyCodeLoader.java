/*
 * Requests a verification code for a phone number in the background and parses the reply into
 * VerifyCodeBean. The number is passed directly rather than through a bundle, it is sent under the
 * telephone key, and loading starts from the constructor.
 */
package com.melvabex.sdk.business.account.domestic.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.sdk.business.account.bean.VerifyCodeBean;

import org.json.JSONObject;

public class SendVerifyCodeLoader extends AsyncTaskLoader<VerifyCodeBean> {
    private static final String VERIFY_CODE_API = "/box/account/get_verify_code";
    private String phone;

    public SendVerifyCodeLoader(Context context, String phone) {
        super(context);
        this.phone = phone;
        forceLoad();
    }

    @Override
    public VerifyCodeBean loadInBackground() {
        VerifyCodeBean verifyCodeBean = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A null phone is dropped by put, leaving the body as an empty JSON object.
            jsonObject.put("telephone", phone);
            String result = NetWorkRequest.performRequest(VERIFY_CODE_API, jsonObject.toString());
            verifyCodeBean = UtilJsonParse.jsonStringToBean(result, VerifyCodeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyCodeBean;
    }
}
