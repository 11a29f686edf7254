// Stand-in for the app-virtualisation engine (not available here): package look-ups inside the engine.
package com.melvabex.sandbox.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvabex.sandbox.s.service.AltActivityManager;

public class PackageManagerWrapper {
    private final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = AltActivityManager.getInstance(context).getPackageManager().getPackageInfo(packageName);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        return info;
    }
}
