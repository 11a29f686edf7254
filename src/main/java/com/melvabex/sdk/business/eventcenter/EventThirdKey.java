/*
 * Config-map key names read by eventActionThirdInit; CHANNEL_ID also tags each event.
 */
package com.melvabex.sdk.business.eventcenter;

public interface EventThirdKey {
    String TRACKER_ID = "TRACKER_ID";

    String TALKINGDATA_ID = "TALKINGDATA_ID";

    String CHANNEL_ID = "CHANNEL_ID";

    String FACEBOOK_ID = "FACEBOOK_ID";

}
