/*
 * Hands login and payment off to a separate helper app identified by PLUGIN_PKG_NAME.
 * checkAssisterPlugin must be called first. When the helper is missing or older than
 * ThirdBizConfig.verCode, it shows a toast, copies the bundled assister.apk into the app's
 * external downloads directory, opens the package installer, and posts a failure message through
 * ThirdBizService. When the helper is present, login and pay start its activity by explicit
 * component with the action code, data and host package name, and they reuse the action code as
 * the request code.
 */
package com.melvabex.third.biz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.ixtatec.assistant.common.utils.UtilFile;
import com.melvabex.sdk.thirdbizlib.login.TencentLoginActivity;
import com.melvabex.third.biz.config.ThirdBizConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class ThirdBizUtils {
    private static final String PLUGIN_PKG_NAME = "yyhd.com.iplayalipay";
    private static final String PLUGIN_HELPER_LOGIN_ACTIVITY = "com.melvabex.thirdbiz.ThirdHelperActivity";

    /**
     * Returns true when the helper can be used. pluginActionCode is the code delivered to
     * ThirdBizService on failure: login passes AUTH_ERROR so the observer hears of it, and pay
     * passes PAY_RESULT so PayObserveManager does.
     */
    protected static boolean checkAssisterPlugin(int pluginActionCode,Context context) {
        boolean isInstalled = true;
        if(!isInstall(context)) {
            isInstalled = false;
            Toast.makeText(context, "请先安装助手", Toast.LENGTH_LONG).show();
            try {
                // Uses a fixed file name, so each call overwrites the previous copy.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"plugin.apk");
                FileOutputStream fos = new FileOutputStream(file);
                AssetManager am = context.getAssets();
                InputStream is = am.open("assister.apk");
                UtilFile.copyFile(fos, is);
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because context may be a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                // Any copy or launch failure is only logged; the failure message below is still
                // sent.
                e.printStackTrace();
            }

            // Sent whether or not the installer opened, so the caller always gets a result when
            // this returns false.
            sendMsgToSelf(context, pluginActionCode);
        }
        return isInstalled;
    }

    private static boolean isInstall(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(PLUGIN_PKG_NAME,  PackageManager.GET_ACTIVITIES);
            int versionCode = packageInfo.versionCode;
            // An installed but older helper counts as missing: for example, versionCode 5 against
            // verCode 6 returns false.
            if (versionCode >= ThirdBizConfig.verCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected static void pay(Activity activity,Bundle payData){
        ComponentName componentName = new ComponentName(PLUGIN_PKG_NAME, PLUGIN_HELPER_LOGIN_ACTIVITY);
        Intent intent = new Intent();
        intent.putExtra(ThirdBizService.PARAMS_ACTION_CODE_KEY, ThirdBizService.PAY);
        intent.putExtra(ThirdBizService.PARAMS_EXTRAS_DATA_KEY, payData);
        intent.putExtra(ThirdBizService.PARAMS_HOST_APP_PKG_NAME_KEY, activity.getPackageName());
        intent.setComponent(componentName);
        // Request code PAY (3) sends the helper's result to the calling activity's
        // onActivityResult with that code.
        activity.startActivityForResult(intent, ThirdBizService.PAY);
    }

    protected static void login (Activity activity, int loginType) {
        ComponentName componentName = new ComponentName(PLUGIN_PKG_NAME, PLUGIN_HELPER_LOGIN_ACTIVITY);
        Intent intent = new Intent();
        intent.putExtra(ThirdBizService.PARAMS_ACTION_CODE_KEY, loginType);
        intent.putExtra(ThirdBizService.PARAMS_HOST_APP_PKG_NAME_KEY, activity.getPackageName());
        intent.setComponent(componentName);
        // loginType doubles as the request code, either QQ_LOGIN (1) or WX_LOGIN (2).
        activity.startActivityForResult(intent, loginType);
    }

    public static void sendMsgToSelf(Context context, int actionCode) {
        Intent intent = new Intent(context,ThirdBizService.class);
        Bundle bundle = new Bundle();
        // INSTALL_OR_UPDATE_PLUGIN is what PayObserveManager receives for a PAY_RESULT message;
        // "type" and "errorMsg" are the keys ThirdLoginHelperActivity reads from an AUTH_ERROR
        // bundle, and type is fixed to TencentLoginActivity.TYPE_WECHAT.
        bundle.putInt("payPayResultCode",ThirdBizService.INSTALL_OR_UPDATE_PLUGIN);
        bundle.putString("errorMsg","请安装或更新金钥匙手游平台");
        bundle.putInt("type", TencentLoginActivity.TYPE_WECHAT);
        intent.putExtra(ThirdBizService.PARAMS_ACTION_CODE_KEY, actionCode);
        intent.putExtra(ThirdBizService.PARAMS_EXTRAS_DATA_KEY, bundle);
        context.startService(intent);
    }
}
