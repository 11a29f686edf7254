/*
 * Static entry point whose showDirectRate passes the caller's context straight to
 * RateUtils.rateToMarketRate.
 */
package com.melvabex.sdk.business.rateus;

import android.content.Context;

import com.melvabex.sdk.business.rateus.domestic.RateUtils;

public class RateUsAPI {

    public static void showRate(Context context) {
    }

    public static void showDirectRate(Context context) {
        RateUtils.rateToMarketRate(context);
    }

}
