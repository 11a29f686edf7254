/*
 * Starts the launcher activity of the package in MyApplicatin.packageName through an explicit
 * intent that carries a JSON order string. getLaunchActivityName resolves that class name with the
 * same logic as CommonUtil, falling back to packageName plus ".MainActivity".
 */
package yyhd.com.iplayalipay.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import yyhd.com.iplayalipay.MyApplicatin;

/**
 * Des: 发起支付
 */

public class LaunchPayFuncationUtil {

    public static void startPayActivity(Context context, String jsonstr) {//启动支付宝的支付中转
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // createPackageContext throws NameNotFoundException if the named package is not
            // installed; the catch then only prints the trace and nothing is started.
            Context packageContext = context.createPackageContext("yyhd.com.iplayalipay", Context.CONTEXT_IGNORE_SECURITY);
            ComponentName componentName = new ComponentName(MyApplicatin.packageName, getLaunchActivityName(packageContext));
            intent.setComponent(componentName);
            // Literal key, equal to Constants.getIntentOrderInfoFlag.
            intent.putExtra("jsonordercontents", jsonstr);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getLaunchActivityName(Context context) {
        String name = null;
        final Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolve.setPackage(MyApplicatin.packageName);
        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(
                intentToResolve, 0);
        // When several launcher activities match, only the first is taken.
        ResolveInfo ri = ris.isEmpty() ? null : ris.iterator().next();
        if (ri != null) {
            name = ri.activityInfo.name;
        }

        if (name == null) {
            name = MyApplicatin.packageName + ".MainActivity";
        }
        return name;
    }

}
