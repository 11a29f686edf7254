/*
 * Keeps two pieces of rate-guide state in the default shared preferences: an isSelected flag that
 * is only ever set to true, and the time the guide was last shown. isShowRateGuideForTime compares
 * that stored time with the current clock, so showRateGuideTime has to be called each time the
 * guide appears for the one-day spacing to hold.
 */
package com.melvabex.sdk.business.rateus.domestic;

import android.content.Context;
import android.preference.PreferenceManager;

public class RateUsTriggerManager {

    /**
     * Milliseconds in one day, 24*60*60*1000 = 86,400,000; it is public and not final, so any
     * caller can change the interval.
     */
    public static long day=24*60*60*1000;

    //记录玩家选择好
    public static void selectedShowRateGuide(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isSelected",true).apply();
    }

    //获取玩家是否选择好, 如果为true 玩家选择的是好
    public static boolean isSelectedRateGuide(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSelected",false);
    }

    //记录弹出引导评分的时间
    public static void showRateGuideTime(Context context){
        long time = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("showRateGuideTime",time).apply();
    }

    //判断间隔一天之久， 如果时间够，就弹 Rate guide dialog
    public static boolean isShowRateGuideForTime(Context context){
        long currentTime = System.currentTimeMillis();
        long latestTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("showRateGuideTime",0);
        // With no stored time the default 0 makes the difference the whole epoch time, so the
        // first check passes; a guide recorded at 10:00 passes again from 10:00 the next day.
        return currentTime - latestTime >= day;
    }

}
