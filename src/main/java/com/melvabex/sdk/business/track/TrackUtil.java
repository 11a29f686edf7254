/*
 * Forwards events to a single process-wide Tracker installed through setTracker, and writes each
 * event to logcat first. Until a tracker is set, or after it is set to null, events are dropped
 * without logging.
 */
package com.melvabex.sdk.business.track;

import android.util.Log;

import java.util.Map;

public class TrackUtil {

    private static final String TAG = "log_event";
    private static Tracker mTracker;

    public static  void  setTracker(Tracker tracker){
        mTracker = tracker;
    }

    public static void  logEvent(String eventType, Map<String, String> extraMap){
        if(mTracker != null){
            // extraMap must not be null whenever a tracker is set, because toString is called on
            // it before forwarding.
            Log.d(TAG, eventType + extraMap.toString());
            mTracker.logEvent(eventType, extraMap);
        }
    }
}
