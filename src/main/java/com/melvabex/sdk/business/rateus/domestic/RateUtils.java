package com.melvabex.sdk.business.rateus.domestic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUtils {
    /** Opens this app's page in the store. */
    public static void rateToMarketRate(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
