/*
 * Installs a bundled payment plugin APK into the sandbox for one user and launches it there for
 * alipay payments. initPayPlugin must run first: it stores the user id that startAlipay later
 * launches under. It installs the plugin when it is absent, and reinstalls it when the bundled
 * copy's version code is higher than the installed one. The version check and the install both
 * copy the asset to the app's files directory as pay.apk before reading it.
 */
package com.melvabex.sdk.business.iab.domestic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sandbox.s.service.AltActivityManager;
import com.melvabex.sandbox.s.service.AltPackageManager;
import com.melvabex.sandbox.utilities.PackageManagerWrapper;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaySandboxUtils {
    public static final String PAY_MODULE_PACKAGENAME = "yyhd.com.iplayalipay";
    /**
     * Set only by initPayPlugin; until that runs it keeps the int default of 0, and startAlipay
     * passes that value as the launch user.
     */
    public static int currentUserId;

    /**
     * Requires the plugin to be installed for the sandbox, because the first element of the query
     * result is taken without checking that the list is non-empty. The order JSON and pay type
     * travel to the plugin as intent extras.
     */
    public static void startAlipay(Context context, String json, String type) {
        List<ResolveInfo> resolveInfoList = getAppsList(context, PAY_MODULE_PACKAGENAME);
        final ResolveInfo resolveInfo = resolveInfoList.iterator().next();
        final String pkg = resolveInfo.activityInfo.packageName;
        final String cls = resolveInfo.activityInfo.name;
        // The intent has the launcher shape (MAIN plus LAUNCHER) but is pinned to the explicit
        // component found above, so the extras reach exactly that activity.
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName(pkg, cls);
        startIntent.putExtra("jsonordercontents", json);
        startIntent.putExtra("pay_type", type);
        startIntent.setComponent(componentName);
        AltActivityManager mAm = AltActivityManager.getInstance(context);
        mAm.startActivityAsUser(currentUserId,startIntent);
    }


    /**
     * Queries the sandbox package manager rather than the host's, so only apps installed inside
     * the sandbox match, and setPackage narrows the results to the one package given.
     */
    public static List<ResolveInfo> getAppsList(Context context, String packageName) {

        AltActivityManager mAm = AltActivityManager.getInstance(context);

        AltPackageManager altPackageManager = mAm.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        return altPackageManager.queryIntentActivities(0, mainIntent, 0);

    }

    public static void initPayPlugin(Application application, int currentUserId) {
        // The user id is stored before installing, so startAlipay later launches under the same
        // user the plugin is installed for.
        PaySandboxUtils.currentUserId = currentUserId;
        //1、检查沙盒中是否安装有支付包
        if (!isInstallSandbox(PAY_MODULE_PACKAGENAME, application, currentUserId)) {
            //2、如果不安装，则进行安装
            installPlugin(application, currentUserId);
        } else {
            //3、如果安装，则检查版本。只对比版本号，如果插件更新，则返回true 重新安装
            if (checkPayPluginVersion(application)) {
                // A newer bundled version is applied by installing again over the existing
                // package, which copies the asset out again.
                installPlugin(application, currentUserId);
            }
        }
    }

    /**
     * 对比安装包与assets中的版本号
     *
     * @return false：不需要更新插件；true：更新插件
     */
    public static boolean checkPayPluginVersion(Application application) {
        // Both codes start at 0 and stay 0 if their lookup fails. With the asset at 5 and the
        // installed plugin at 3, 5 > 3 gives true and a reinstall. If reading the asset fails, 0 >
        // x is false and nothing is updated. If only the sandbox lookup fails, any asset version
        // above 0 triggers a reinstall.
        int localApkVerCode = 0;
        int sandboxGameVersionCode = 0;
        try {
            InputStream ips = application.getAssets().open("gg-pay-plugin.apk");
            File dstApk = new File(application.getFilesDir(), "pay.apk");
            // The asset is written to a real file first because getPackageArchiveInfo takes a file
            // path, not a stream.
            FileUtils.copyToFile(ips, dstApk);
            localApkVerCode = getLocalApkVerCode(application, dstApk.getAbsolutePath());
            sandboxGameVersionCode = getSandboxGameVersionCode(application, PAY_MODULE_PACKAGENAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localApkVerCode > sandboxGameVersionCode;
    }

    /**
     * Reads versionCode from an APK on disk without installing it; if the archive cannot be
     * parsed, the exception, including one from a null package info, is caught and 0 is returned.
     */
    public static int getLocalApkVerCode(Application application, String filePath) {
        int verCode = 0;
        PackageManager pm = application.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageArchiveInfo(filePath, 0);
            verCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }


    /**
     * A missing package or a failed lookup yields 0, which makes any bundled version with a
     * positive code look newer.
     */
    private static int getSandboxGameVersionCode(Application application, String packageName) {
        PackageManagerWrapper packageManagerWrapper = new PackageManagerWrapper(application);
        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManagerWrapper.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Membership test against the package names installed in the sandbox for that user.
     */
    public static boolean isInstallSandbox(String packageName, Application application, int currentUserId) {
        Set<String> installInSandboxGame = getInstallInSandboxGame(application, currentUserId);
        return installInSandboxGame.contains(packageName);
    }

    private static void installPlugin(Application application, int currentUserId) {

        AltActivityManager mAm = AltActivityManager.getInstance(application);
        AltPackageManager altPackageManager = mAm.getPackageManager();
        try {
            // 从资产文件中安装支付插件。
            InputStream ips = application.getAssets().open("gg-pay-plugin.apk");
            File dstApk = new File(application.getFilesDir(), "pay.apk");
            FileUtils.copyToFile(ips, dstApk);
            // The install result code is only logged, and exceptions from opening, copying or
            // installing are only printed, so initPayPlugin carries on whatever happens here.
            int installResult = altPackageManager.installPackage(currentUserId, null, dstApk.getAbsolutePath(), 1);
            UtilLog.e("<install_sandbox_result> %s", installResult);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Set<String> getInstallInSandboxGame(Application application, int currentUserId) {
        AltActivityManager mAm = AltActivityManager.getInstance(application);
        AltPackageManager altPackageManager = mAm.getPackageManager();
        // A HashSet gives constant-time lookups for isInstallSandbox; the order of the names is
        // not kept.
        Set<String> pkgs = new HashSet<String>();
        String[] installedPackageNames = altPackageManager.getInstalledPackageNames(currentUserId);
        Collections.addAll(pkgs, installedPackageNames);
        return pkgs;
    }

}
