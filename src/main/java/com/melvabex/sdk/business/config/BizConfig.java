/*
 * Holds process-wide payment SDK handles and routes pay results to observers. initThirdBizTask
 * reads the QQ and WeChat ids from a key map, fills the static IWXAPI, Tencent and IOpenApi
 * fields, and registers payReceiver, which turns two pay-result broadcasts into PayObserverManager
 * calls. getBaseUrl picks the server root from a debug flag and a marker file.
 */
package com.melvabex.sdk.business.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.tauth.Tencent;
import com.melvabex.sdk.business.iab.InAppBillingAPI;
import com.melvabex.sdk.business.iab.PayObserverManager;

import java.io.File;
import java.util.Map;

public class BizConfig implements BizConfigKeys{
	//微信支付
	public static IWXAPI api;
	
	/**
	 * Both QQ handles stay null unless a non-empty QQ id reaches initThirdBizTask; initQQPay sets
	 * only openApi.
	 */
	public static Tencent mTencent;
	public static IOpenApi openApi;
	
	public static void initThirdBizTask(Context context,Map<String,String> param) {
		String qq = "";
		String wx = "";
		// A null map leaves both ids empty, and TextUtils.isEmpty also treats a missing key's null
		// as empty, so that SDK is skipped.
		if(param != null){
			qq = param.get(QQ_THIRD_ID);
			wx = param.get(WX_THIRD_ID);
		}

		if(!TextUtils.isEmpty(wx)) {
			api = WXAPIFactory.createWXAPI(context, wx);
			api.registerApp(wx);
		}
		if(!TextUtils.isEmpty(qq))
			mTencent = Tencent.createInstance(qq, context);
		
		if(!TextUtils.isEmpty(qq))
			openApi= OpenApiFactory.getInstance(context, qq);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_yyhudong_iplayalipay_fail");
		intentFilter.addAction("action_yyhudong_iplayalipay_success");
		// Registration runs even when no id was given, so pay broadcasts still reach
		// PayObserverManager.
		context.registerReceiver(payReceiver, intentFilter);
	}

	public static void initWechatPay(Context context,String wx){
		api = WXAPIFactory.createWXAPI(context, wx);
		api.registerApp(wx);
	}

	public static void initQQPay(Context context,String qq){
		openApi= OpenApiFactory.getInstance(context, qq);
	}
	
	public static String getBaseUrl(boolean debug) {
		String BASE_URL = null;
	
		// A file named ggtest at the external storage root selects the same URL in both modes;
		// without it, debug and release each get their own URL.
		if(debug) {
			if(new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
				BASE_URL = "https://api.example:444";
			}else{
				BASE_URL = "https://api.example:442";
			}
		}else{
			if(new File(Environment.getExternalStorageDirectory(), "ggtest").exists()){
				BASE_URL = "https://api.example:444";
			}else{
				BASE_URL = "https://api.example:443";
			}
		}
		return BASE_URL;
	}
	
	
	private static BroadcastReceiver payReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(TextUtils.equals("action_yyhudong_iplayalipay_fail",intent.getAction())){
				Bundle result = intent.getExtras();
				// Extras can be absent, so an empty Bundle is used; the product id and page come
				// from InAppBillingAPI's static fields as they stand when the broadcast arrives.
				if(result == null) result = new Bundle();
				result.putString("PRODUCT_ID", InAppBillingAPI.goodId);
				result.putString("param_from_page", InAppBillingAPI.fromPage);
				PayObserverManager.notifyFailed(result);
				
			}else if(TextUtils.equals("action_yyhudong_iplayalipay_success",intent.getAction())){
				Bundle b = intent.getExtras();
				if(b == null) b=new Bundle();
				b.putString("PRODUCT_ID", InAppBillingAPI.goodId);
				b.putString("param_from_page", InAppBillingAPI.fromPage);
				PayObserverManager.notifySuccess(b);
			}
		}
	};

}
