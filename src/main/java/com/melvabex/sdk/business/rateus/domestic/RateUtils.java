/*
 * Rates this app by handing its own package name to DownloadUtils.launchAppDetail.
 */
package com.melvabex.sdk.business.rateus.domestic;

import android.content.Context;

import com.melvabex.sdk.business.downloader.domestic.DownloadUtils;

public class RateUtils {
    /** Opens this app's page in the store. */
    public static void rateToMarketRate(Context context) {
        DownloadUtils.launchAppDetail(context, context.getPackageName());
    }
}
