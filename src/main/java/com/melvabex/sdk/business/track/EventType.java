/*
 * Names tracking event types. Unlike the other constant holders, these fields are static but not
 * final. They are therefore not compile-time constants, and any code can reassign them at run
 * time.
 */
package com.melvabex.sdk.business.track;

public class EventType {
    public static String EVENT_AD_LOAD = "event_ad_load";
    public static String EVENT_AD_SHOW = "event_ad_show";
    public static String EVENT_AD_SHOW_BIZ = "event_ad_show_for_biz";
    public static String EVENT_AD_CLICK = "event_ad_click";
    public static String EVENT_FB_LOAD_RESULT = "event_fb_load_result";
    public static String EVENT_ADMOB_LOAD_RESULT =  "event_admob_load_result";
    public static String EVENT_ADSERVER_LOAD_RESULT = "event_adserver_load_result";
    public static String EVENT_MV_LOAD_RESULT = "event_mv_load_result";
    public static String EVENT_KIKA_LOAD_RESULT = "event_kika_load_result";
}
