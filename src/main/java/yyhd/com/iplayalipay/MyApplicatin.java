/*
 * Keeps the application context and package name in static fields, filled in onCreate, for helpers
 * without a Context.
 */
package yyhd.com.iplayalipay;

import android.app.Application;
import android.content.Context;

public class MyApplicatin extends Application {

    public static Context mContext;
    public static String packageName;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        packageName=mContext.getPackageName();
    }

}
