/*
 * Static registry of package names and broadcast actions, filled once in the static initializer
 * and then queried through the is... helpers. WHITE_LIST_APPS starts with two fixed entries, then
 * initGmsLists builds the foreground and background GMS lists and their union GMS_PKG_LIST. It
 * then calls onGmsSupportChanged(true), which copies GMS packages into WHITE_LIST_APPS. Later
 * calls to onGmsSupportChanged add or remove those entries but never change GMS_PKG_LIST.
 */
package com.melvabex.sandbox.hook.oem;

import android.content.Intent;

import com.melvabex.sandbox.utilities.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WhiteLists {
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String GMS = "com.google.android.gms";
    public static final String GMS_VENDING = "com.android.vending";
    public static final String GMS_ANDROID_WEAR_PKG = "com.google.android.wearable.app";
    public static final String GMS_ANDROID_WEAR_PKG_CN = "com.google.android.wearable.app.cn";
    public static final String GOOGLE_SHARE_UID = "com.google.uid.shared";
    public static final String CHOOSE_ACCOUNT_ACTIVITY = "android.accounts.ChooseTypeAndAccountActivity";

    /**
     * Only the key set is read, by isCoreApp; this class never consults the Boolean value.
     */
    public static Map<String, Boolean> WHITE_LIST_APPS = new HashMap<>();
    public static Set<String> FULL_REDIRECTIONS = new HashSet<>();
    public static Set<String> FORGE_UID_GROUPS = new HashSet<>();
    public static Set<String> NOTIFICATION_FIXBG_WHITE_LIST = new HashSet<>();
    public static Set<String> SYSTEM_BROADCAST_WAKEUP_APPS = new HashSet<>();
    public static Set<String> SYSTEM_PROTECT_BROADCAST_ACTIONS = new HashSet<>();

    /**
     * The foreground and background lists share two packages, GMS and the play.games package, so
     * their union GMS_PKG_LIST holds 16 names, not 18.
     */
    public static Set<String> GMS_FG_PKG_LIST = new HashSet<>();
    public static Set<String> GMS_BG_PKG_LIST = new HashSet<>();
    public static Set<String> GMS_PKG_LIST = new HashSet<>();

    static {
        WHITE_LIST_APPS.put("com.xiaomi.gamecenter.sdk.service", false);
        WHITE_LIST_APPS.put("com.meizu.gamecenter.service", false);
        // This runs after the two fixed entries and before the other sets are filled; it touches
        // only the GMS lists and WHITE_LIST_APPS.
        initGmsLists();

        FULL_REDIRECTIONS.add("com.dewmobile.kuaiya");
        FULL_REDIRECTIONS.add("com.qihoo.appstore");
        FULL_REDIRECTIONS.add("com.feiniu.market");
        FULL_REDIRECTIONS.add("com.hcg.cok.ewan");
        FULL_REDIRECTIONS.add("jp.naver.line.android");
        FULL_REDIRECTIONS.add("com.whatsapp");
        FULL_REDIRECTIONS.add("com.ea.gp.fifamobile");

        FORGE_UID_GROUPS.add(GOOGLE_SHARE_UID);

        NOTIFICATION_FIXBG_WHITE_LIST.add("com.tencent.mobileqq");

        // Of the sets filled here, this is the only one read in this class, by
        // isStaticReceiverPersistent.
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.tencent.mobileqq");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.tencent.mm");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.immomo.momo");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.tencent.qqlite");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.whatsapp");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.facebook.katana");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.tencent.minihd.qq");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("jp.naver.line.android");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.alibaba.android.rimet");
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.tencent.mobileqqi");//QQ国际版
        SYSTEM_BROADCAST_WAKEUP_APPS.add("com.xiaomi.shop");

        // Holds the action strings of three standard package broadcasts.
        SYSTEM_PROTECT_BROADCAST_ACTIONS.add(Intent.ACTION_PACKAGE_ADDED);
        SYSTEM_PROTECT_BROADCAST_ACTIONS.add(Intent.ACTION_PACKAGE_REMOVED);
        SYSTEM_PROTECT_BROADCAST_ACTIONS.add(Intent.ACTION_PACKAGE_FIRST_LAUNCH);

    }

    private static void initGmsLists() {
        GMS_FG_PKG_LIST.add(GMS_VENDING);
        GMS_FG_PKG_LIST.add("com.google.android.play.games");
        GMS_FG_PKG_LIST.add(GMS);
        GMS_FG_PKG_LIST.add(GMS_ANDROID_WEAR_PKG);
        GMS_FG_PKG_LIST.add(GMS_ANDROID_WEAR_PKG_CN);

        GMS_BG_PKG_LIST.add("com.google.android.gsf");
        GMS_BG_PKG_LIST.add("com.google.android.play.games");
        GMS_BG_PKG_LIST.add(GMS);
        GMS_BG_PKG_LIST.add("com.google.android.gsf.login");
        GMS_BG_PKG_LIST.add("com.google.android.backuptransport");
        GMS_BG_PKG_LIST.add("com.google.android.backup");
        GMS_BG_PKG_LIST.add("com.google.android.configupdater");
        GMS_BG_PKG_LIST.add("com.google.android.syncadapters.contacts");
        GMS_BG_PKG_LIST.add("com.google.android.feedback");
        GMS_BG_PKG_LIST.add("com.google.android.onetimeinitializer");
        GMS_BG_PKG_LIST.add("com.google.android.partnersetup");
        GMS_BG_PKG_LIST.add("com.google.android.setupwizard");
        GMS_BG_PKG_LIST.add("com.google.android.syncadapters.calendar");

        GMS_PKG_LIST.addAll(GMS_BG_PKG_LIST);
        GMS_PKG_LIST.addAll(GMS_FG_PKG_LIST);
        onGmsSupportChanged(true);
    }

    public static boolean isCoreApp(String pkg) {
        // This tests membership only, whatever Boolean is stored. For example, after
        // onGmsSupportChanged(false) a GMS package still counts, because GMS_PKG_LIST is
        // unchanged.
        return WHITE_LIST_APPS.keySet().contains(pkg) || isGMSPackage(pkg);
    }

    public static boolean isGMSPackage(String pkg) {
        return GMS_PKG_LIST.contains(pkg);
    }

    public static boolean isNotGMSPackage(String pkg) {
        return !isGMSPackage(pkg);
    }

    public static boolean isStaticReceiverPersistent(String pkg){
        // LOW_MEMORY_MODE takes precedence: while it is set, the result is false even for a listed
        // package.
        return !Configuration.LOW_MEMORY_MODE && SYSTEM_BROADCAST_WAKEUP_APPS.contains(pkg);
    }

    public static void onGmsSupportChanged(boolean enable) {
        if (enable) {
            for (String aGmsBgPkg : GMS_BG_PKG_LIST) {
                WHITE_LIST_APPS.put(aGmsBgPkg, false);
            }
            // The two shared packages are first put as false from the background list, then
            // overwritten with true here. With AUTO_ADD_GMS_FG_PKGS off they stay false.
            if (Configuration.AUTO_ADD_GMS_FG_PKGS) {
                for (String aGmsFgPkg : GMS_FG_PKG_LIST) {
                    WHITE_LIST_APPS.put(aGmsFgPkg, true);
                }
            }
        } else {
            // Removal mirrors the add path, including the flag check for foreground entries; the
            // two fixed non-GMS entries are kept.
            for (String aGmsBgPkg : GMS_BG_PKG_LIST) {
                WHITE_LIST_APPS.remove(aGmsBgPkg);
            }
            if (Configuration.AUTO_ADD_GMS_FG_PKGS) {
                for (String aGmsFgPkg : GMS_FG_PKG_LIST) {
                    WHITE_LIST_APPS.remove(aGmsFgPkg);
                }
            }
        }

    }


}
