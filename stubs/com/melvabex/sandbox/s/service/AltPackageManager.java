// Stand-in for the app-virtualisation engine (not available here): an in-memory registry of the
// packages installed for each virtual user, filled from APK files.
package com.melvabex.sandbox.s.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AltPackageManager {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;

    private final Context context;
    private final SparseArray<Map<String, PackageInfo>> users = new SparseArray<>();

    AltPackageManager(Context context) {
        this.context = context;
    }

    private synchronized Map<String, PackageInfo> packages(int userId) {
        Map<String, PackageInfo> map = users.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            users.put(userId, map);
        }
        return map;
    }

    public synchronized int installPackage(int userId, String installer, String apkPath, int flags) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        packages(userId).put(info.packageName, info);
        return INSTALL_SUCCEEDED;
    }

    public synchronized String[] getInstalledPackageNames(int userId) {
        return packages(userId).keySet().toArray(new String[0]);
    }

    /** The installed package of that name for any user, or null. */
    public synchronized PackageInfo getPackageInfo(String packageName) {
        for (int i = 0; i < users.size(); i++) {
            PackageInfo info = users.valueAt(i).get(packageName);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /** Activities resolve from every package that the engine holds: an APK is parsed once for all users. */
    public synchronized List<ResolveInfo> queryIntentActivities(int userId, Intent intent, int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        ComponentName component = intent.getComponent();
        for (int i = 0; i < users.size(); i++) {
            for (PackageInfo info : users.valueAt(i).values()) {
                if (info.activities == null || (intent.getPackage() != null && !intent.getPackage().equals(info.packageName))) {
                    continue;
                }
                for (ActivityInfo activity : info.activities) {
                    if (component == null || component.getClassName().equals(activity.name)) {
                        ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.activityInfo = activity;
                        result.add(resolveInfo);
                    }
                }
            }
        }
        return result;
    }
}
