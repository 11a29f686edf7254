/*
 * Holds the QQ and WeChat API objects as static fields. initTencent must run before any login or
 * share code uses them, or they are null. It also registers the app id with WeChat.
 */
package com.melvabex.sdk.thirdbizlib.manager;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The QQ and WeChat clients that the login and share code use.
 */
public class TencentManager {
    public static Tencent mTencent;
    public static IWXAPI iwxapi;

    public static void initTencent(Application application, String qqId, String wxId) {
        mTencent = Tencent.createInstance(qqId, application);
        iwxapi = WXAPIFactory.createWXAPI(application, wxId);
        iwxapi.registerApp(wxId);
    }
}
