/*
 * Receives each named download event, with its string parameter map, from DownloadTrackUtil.
 */
package com.download.track;

import java.util.Map;

public interface DownloadTracker {

    void logEvent(String eventName, Map<String, String> params);
}
