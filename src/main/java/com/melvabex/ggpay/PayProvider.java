/*
 * Exposes payment as a ContentProvider call() that other apps invoke with a method name and a
 * Bundle of order fields; the data-access methods do nothing. call() copies the extras into a JSON
 * request and records the platform and this app's package in CachePayInfoManager. It then asks the
 * caller's plugin provider for call and device info to configure network requests, starts
 * PayActivity and blocks on ConditionVariableManager. When released, it returns the result or
 * order bundle held in CachePayInfoManager, so calls share one set of state.
 */
package com.melvabex.ggpay;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtatec.assistant.common.config.CommonConfig;
import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.ggpay.domesticpay.PayActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProvider extends ContentProvider {
    public static final String KEY_PAY_RESULT_CODE = "payPayResultCode";
    public static final String KEY_PAY_RESULT_MSG = "payPayResultMsg";
    public static final String METHOD_CREATE_ORDERINFO = "METHOD_CREATE_ORDERINFO";
    public static final String METHOD_PAY = "METHOD_PAY";
    public static final String METHOD_PAY_WITH_PARAMS = "METHOD_PAY_WITH_PARAMS";

    // 告诉支付服务，我这支付的哪个包名
    public static final String KEY_PAY_PROXY_PACKAGE_NAME = "proxyPkgName";
    // 告诉支付服务，我要支付多少钱
    public static final String KEY_PAY_AMOUNT = "amount";
    // 告诉支付服务，我要支付啥
    public static final String KEY_PAY_BODY = "body";
    // 告诉支付服务，我要支付的商品信息信息
    public static final String KEY_PAY_DETAIL = "detail";
    // 告诉支付服务，我要支付的游戏的订单号
    public static final String KEY_PAY_OUTORDER_ID = "outOrderId";

    // 告诉支付服务，我要用哪个支付平台
    public static final String KEY_PAY_PLATFORM = "platform";
    // 告诉支付服务，我要用的支付的商品码
    public static final String KEY_PAY_COMMODITY_ID = "commodityId";
    // 告诉支付服务，我要支付的类型
    public static final String KEY_PAY_CHARGE_TYPE = "chargeType";
    // 告诉支付服务，支付信息加密串
    public static final String KEY_PAY_ORDER_INFO = "payOrderInfo";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        // call() waits until another thread opens the shared gate, so it refuses to run on the
        // main thread. Extras must be non-null, since every path reads them.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("Can not run on UI thread");
        }

        JSONObject object = new JSONObject();
        try {
            // Missing keys give 0.0 for amount and null for the string fields. chargeType is fixed
            // at 1 here rather than read from KEY_PAY_CHARGE_TYPE.
            object.put("amount", extras.getDouble(KEY_PAY_AMOUNT));
            object.put("body", extras.getString(KEY_PAY_BODY));
            object.put("detail", extras.getString(KEY_PAY_DETAIL));
            object.put("outOrderId", extras.getString(KEY_PAY_OUTORDER_ID));
            object.put("platform", extras.getString(KEY_PAY_PLATFORM));

            object.put("commodityId",extras.getString(KEY_PAY_COMMODITY_ID));
            object.put("chargeType",1);
            if (getContext() != null) {
                object.put("proxyPkgName",getContext().getPackageName());
            }
            object.put("payOrderInfo",extras.getString(KEY_PAY_ORDER_INFO));
        } catch (JSONException e) {

        }

        CachePayInfoManager.getInstance().setPayPlatform(extras.getString(KEY_PAY_PLATFORM));

        if (getContext() != null) {
            CachePayInfoManager.getInstance().setPayPackageName(getContext().getPackageName());
            //小助手,调用者
            Uri uriTo = Uri.parse("content://" + extras.getString(KEY_PAY_PROXY_PACKAGE_NAME) + ".plugin.PluginProvider");
            Bundle ba = getContext().getContentResolver().call(uriTo, "ACTION_DEVICE_CALL_INFO", null, new Bundle());
            if (ba != null) {
                //设置设备信息
                String callInfoString = ba.getString("callInfo");
                String deviceInfoString = ba.getString("deviceInfo");
                // Network config is set only when callInfo is non-empty, and it always uses
                // getBaseUrl(false). setIsDebug(false) still runs if JSON parsing fails, because
                // the catch sits inside this branch.
                if (!TextUtils.isEmpty(callInfoString)) {
                    try {
                        CommonConfig.initNetRequestConfig(getBaseUrl(false), new JSONObject(callInfoString), new JSONObject(deviceInfoString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonConfig.setIsDebug(false);
                }
            }
        }

        if (TextUtils.equals(METHOD_PAY, method)) {

            // Each branch waits on the gate after starting PayActivity and then reads
            // CachePayInfoManager. The value returned is whatever was stored there before open(),
            // which can be left over from an earlier call if nothing new was stored, since the
            // cache is never cleared.
            PayActivity.startPay(getContext(), object.toString(), method);
            ConditionVariableManager.getInstance().block();
            return CachePayInfoManager.getInstance().getPayResult();
        } else if (TextUtils.equals(METHOD_CREATE_ORDERINFO, method)) {
            // Unlike METHOD_PAY, this branch returns the cached order info bundle rather than the
            // pay result, and logs "Empty" when that bundle is null.
            PayActivity.startPay(getContext(), object.toString(), method);

            ConditionVariableManager.getInstance().block();

            UtilLog.e("<METHOD_CREATE_ORDERINFO> %s ", CachePayInfoManager.getInstance().getCacheOrderInfo() == null ? "Empty" : CachePayInfoManager.getInstance().getCacheOrderInfo());

            return CachePayInfoManager.getInstance().getCacheOrderInfo();
        } else if (TextUtils.equals(METHOD_PAY_WITH_PARAMS, method)) {
            UtilLog.e("<METHOD_PAY_WITH_PARAMS> %s ", object.toString());
            PayActivity.startPay(getContext(), object.toString(), method);
            ConditionVariableManager.getInstance().block();
            return CachePayInfoManager.getInstance().getPayResult();
        }

        // Any other method name falls through to ContentProvider's default call(), which returns
        // null.
        return super.call(method, arg, extras);
    }

    /**
     * Both branches return the port-444 host whenever a file named ggtest exists at the external
     * storage root. Otherwise isDebug picks port 442 when true and 443 when false, and call()
     * always passes false.
     */
    public static String getBaseUrl(boolean isDebug) {
        //  如果 sd下有ggtest文件则是测试环境
        if (isDebug) {
            //测试环境
            if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
                return "https://api.payhost.example:444";
            } else {
                return "https://api.payhost.example:442";
            }
        } else {
            //正式环境
            if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
                return "https://api.payhost.example:444";
            } else {
                return "https://api.payhost.example:443";
            }
        }
    }
}
