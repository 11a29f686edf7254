/*
 * Public entry point for upgrade checks. It passes the calling app's own package name, and that
 * package's installed version code is what gets compared with the server's latest version.
 */
package com.melvabex.sdk.business.upgrade;

import android.content.Context;

import com.melvabex.sdk.business.upgrade.domestic.UpgradeUtils;

/**
 * upgrade API
 */

public class UpgradeAPI {
    /**
     * app服务器版本检测升级
     */
    public static void checkClientUpgrade(Context context, boolean isShowVersionMsg) {
        UpgradeUtils.checkClientUpgrade(context, context.getPackageName(), isShowVersionMsg);
    }
}
