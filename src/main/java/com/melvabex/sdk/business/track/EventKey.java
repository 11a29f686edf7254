/*
 * Names the map keys used for tracking events. Receivers see only the string values, not the
 * constant names, so changing a value changes the key that every consumer gets. As static final
 * compile-time constants, the values are copied into callers when those callers are compiled.
 */
package com.melvabex.sdk.business.track;

public class EventKey {
    public static final String EVENTKEY_PKG_NAME = "pkgName";
    public static final String EVENTKEY_VADSIZE = "vadsize";
    public static final String EVENTKEY_AD_EXCEPTION = "exception";

    public static final String EVENTKEY_MOB_VISTA_UNIT_ID = "mobVistaUnitId";
    /**
     * The key sent is the literal "kikaoid", which is not derived from the constant's name.
     */
    public static final String EVENTKEY_KIKA_UNIT_ID = "kikaoid";
    public static final String EVENTKEY_CHANNEL = "channel";

    public static final String EVENTKEY_AD_LIST = "adList";

    public static final String EVENTKEY_PAGE_ID = "pageId";
    public static final String EVENTKEY_FB_PLACEMENT_ID = "fbPlacementId";
    public static final String EVENTKEY_ERRORCODE = "errorCode";
    public static final String EVENTKEY_ERRORMESSAGE = "errorMessage";
    public static final String EVENTKEY_AD_TYPE = "adType";

    public static final String EVENTKEY_POLICY_ID = "policyId";

    public static final String EVENTKEY_RESULT = "result";

    public static final String EVENTKEY_LOAD_TIME = "loadTime";

    public static final String EVENTKEY_PRIORITY = "priority";

    public static final String EVENTKEY_AD_SOURCE = "adSource";

    public static final String EVENTKEY_AD_TITLE = "adTitle";

    /**
     * This value and the click-time value below are all lowercase, unlike the camelCase keys
     * around them, so consumers must match them exactly as written.
     */
    public static final String EVENTKEY_AD_IMPRESSION_TIME = "impressiontime";

    public static final String EVENTKEY_AD_CLICK_TIME = "clicktime";

    public static final String EVENTKEY_AD_MOB_UNIT_ID = "adMobUnitId";

    public static final String EVENTKEY_PLACEMENTID = "placementId";
}
