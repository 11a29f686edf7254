/*
 * Receives each event TrackUtil forwards, with its string key-value extras.
 */
package com.melvabex.sdk.business.track;

import java.util.Map;

public interface Tracker {

    void logEvent(String eventType, Map<String, String> extraMap);
}
