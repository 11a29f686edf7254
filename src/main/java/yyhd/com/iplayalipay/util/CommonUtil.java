/*
 * Static package-manager helpers: one reports whether a given package is installed, the other
 * finds this app's launcher activity class name.
 */
package yyhd.com.iplayalipay.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import yyhd.com.iplayalipay.MyApplicatin;

public class CommonUtil {

    /**
     * 检测QQ是否已安装
     */
    public static boolean isInstalledQQ(Context context) {
        // getPackageInfo throws when the package is absent, so any exception leaves this false.
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (Exception e) {
        }
        return installed;
    }

    // 获取第一次启动的activity
    public static String getLaunchActivityName(Context context) {
        String name = null;
        final Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        // MyApplicatin.packageName stays null until the application's onCreate has run.
        intentToResolve.setPackage(MyApplicatin.packageName);
        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(
                intentToResolve, 0);
        ResolveInfo ri = ris.isEmpty() ? null : ris.iterator().next();
        if (ri != null) {
            name = ri.activityInfo.name;
        }

        // Fallback when nothing resolves, e.g. package com.x gives com.x.MainActivity.
        if (name == null) {
            name = MyApplicatin.packageName + ".MainActivity";
        }
        return name;
    }
}
