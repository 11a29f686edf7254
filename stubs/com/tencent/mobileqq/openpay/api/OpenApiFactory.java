// Stand-in for the QQ wallet SDK (not available here). QQ counts as installed when the package
// com.tencent.mobileqq is; execApi hands the pay request to that app as an Intent.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api);
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!isMobileQQInstalled() || !api.checkParams()) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mobileqq.openpay.PAY");
                intent.setPackage(QQ_PACKAGE);
                intent.putExtra("appId", appId);
                intent.putExtra("tokenId", api.tokenId);
                intent.putExtra("callbackScheme", api.callbackScheme);
                intent.putExtra("serialNumber", api.serialNumber);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
