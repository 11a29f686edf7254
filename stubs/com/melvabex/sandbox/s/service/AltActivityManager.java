// Stand-in for the app-virtualisation engine (not available here): starts a virtual app's activity
// through the host, and hands out the engine's package registry.
package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.content.Intent;

public class AltActivityManager {
    private static AltActivityManager instance;
    private final Context context;
    private final AltPackageManager packageManager;

    private AltActivityManager(Context context) {
        this.context = context.getApplicationContext();
        this.packageManager = new AltPackageManager(this.context);
    }

    /** One engine per application. */
    public static synchronized AltActivityManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AltActivityManager(context);
        }
        return instance;
    }

    public AltPackageManager getPackageManager() {
        return packageManager;
    }

    public int startActivityAsUser(int userId, Intent intent) {
        Intent start = new Intent(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("alt_user_id", userId);
        context.startActivity(start);
        return 0;
    }
}
