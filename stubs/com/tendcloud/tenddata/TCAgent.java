// Stand-in for the TalkingData analytics SDK (not available here): keeps what it is given and logs it.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCAgent {
    public static String appId;
    public static String channel;
    public static boolean reportUncaughtExceptions;
    public static final List<Map<String, Object>> events = new ArrayList<>();
    public static final List<Throwable> errors = new ArrayList<>();

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
        Log.d("TCAgent", "init " + appId + " " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        // Only stores the flag; the real SDK then catches and reports uncaught exceptions.
        reportUncaughtExceptions = report;
    }

    public static synchronized void onEvent(Context context, String eventId, String label, Map map) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("label", label);
        event.put("map", map == null ? null : new HashMap<>(map));
        // Events are never uploaded, unlike the real SDK.
        events.add(event);
        Log.d("TCAgent", "event " + eventId + " " + map);
    }

    public static synchronized void onError(Context context, Throwable throwable) {
        errors.add(throwable);
        Log.d("TCAgent", "error " + throwable);
    }
}
