/*
 * Static hub that sets up two analytics backends, the tracker client and TCAgent, and then
 * forwards each event to both. eventActionThirdInit has to run first: until it sets isThirdInit,
 * eventAction drops events without error. The page and game timing helpers keep start data in two
 * shared public maps and send it through eventAction on a matching end call. Each sent map gains a
 * CHANNEL_ID entry and is turned into JSON for the tracker client, while TCAgent gets the map
 * itself.
 */
package com.melvabex.sdk.business.eventcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixtatec.assistant.common.config.CommonConfig;
import com.tendcloud.tenddata.TCAgent;
import com.melvabex.tracker.ext.TrackerClientExt;
import com.melvabex.tracker.ext.TrackerExt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the two interfaces supply the key constants used below.
 */
public class EventAssistant implements EventThirdKey, EventKeys {

    /**
     * Gate read by eventAction; it stays false until the last step of eventActionThirdInit, so
     * events sent earlier are lost, not queued.
     */
    private static boolean isThirdInit = false;
    private static final String INTERNAL_TRACK_URL = "http://events.tracker.example/events";
    /**
     * Context from init, reused as the TCAgent context in eventAction.
     */
    private static Context application;
    /**
     * Holds one page at a time under targetPage, targetParam and startTime; a second
     * onActivityStart overwrites the first before it ends.
     */
    public static Map<String, String> appActivityOnOffDictionary = new HashMap<>();
    /**
     * Same pattern for plugin game activities, but this map is also handed to eventAction as the
     * payload. Keys added at end time (endTime, gameRecordPointType, CHANNEL_ID) therefore remain
     * for later events.
     */
    public static Map<String, String> gameActivityOnOffDictionary = new HashMap<>();


    /**
     * Created at class load, before initialize is called in eventActionThirdInit.
     */
    private static TrackerClientExt trackerClientExt = TrackerExt.newTrackerClientExt();

    /**
     * Channel label for the tracker user property and TCAgent init; it keeps "default" when init
     * gets a null map.
     */
    public static String CHANNEL = "default";


    /**
     * Configures both backends from eventThirdKeys; with a null map the tracker and TCAgent ids
     * stay empty strings.
     */
    public static void eventActionThirdInit(Context context, Map<String, String> eventThirdKeys) {
        String trackerId = "";
        String talkingDataId = "";
        if (eventThirdKeys != null) {
            trackerId = eventThirdKeys.get(EventThirdKey.TRACKER_ID);
            talkingDataId = eventThirdKeys.get(EventThirdKey.TALKINGDATA_ID);
            // Overwritten whenever the map is non-null, even if it has no CHANNEL_ID entry.
            CHANNEL = eventThirdKeys.get(EventThirdKey.CHANNEL_ID);
        }

        // The tracker client is initialised before its endpoint and database helper name are
        // injected, and before the channel user property is set.
        trackerClientExt.initialize(context, trackerId);
        trackerClientExt.injectUrl(INTERNAL_TRACK_URL);
        trackerClientExt.injectDbHelper("com.melvabex.tracker.db");

        JSONObject userProperties = new JSONObject();
        try {
            userProperties.put("[yyhd]channel", CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackerClientExt.setUserProperties(userProperties);

        //调用Core 接口进行快速集成
        TCAgent.init(context, talkingDataId, CHANNEL);
        // TCAgent also reports uncaught exceptions, separately from the manual eventThrowable
        // path.
        TCAgent.setReportUncaughtExceptions(true);
        application = context;
        // Set last, after both clients are configured.
        isThirdInit = true;
    }

    /**
     * Passes straight to TCAgent without checking isThirdInit.
     */
    public static void eventThrowable(Activity activity, Throwable throwable) {
        TCAgent.onError(activity, throwable);
    }

    /**
     * 这个方法不可以随便调用，需要三方SDK的TrackId;CHANNEl
     */
    public static void eventAction(String actionName, Map<String, String> eventMap) {
        // Before init this call does nothing.
        if (isThirdInit) {
            if (eventMap == null) {
                eventMap = new HashMap<>();
            }
            // This changes the caller's map. The value comes from CommonConfig._channel, while the
            // user property below uses CHANNEL, so the two can differ.
            eventMap.put(EventThirdKey.CHANNEL_ID, CommonConfig._channel);
            // The JSON is built after the CHANNEL_ID insertion so both backends see that key.
            JSONObject json_event = hashMapToJson(eventMap);
            JSONObject userProperties = new JSONObject();
            try {
                userProperties.put("[yyhd]channel", CHANNEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The user property is reset on every event, so a change to the public CHANNEL takes
            // effect on the next event.
            trackerClientExt.setUserProperties(userProperties);
            trackerClientExt.logEvent(actionName, json_event);
            // eventMap 被转成了json


            TCAgent.onEvent(application, actionName, null, eventMap);

        }
    }


    /**
     * Records the start of one app page; onActivityEnd matches only on targetPage, not on
     * targetParam.
     */
    public static void onActivityStart(String targetPage, String targetParam) {

        appActivityOnOffDictionary.put("targetPage", targetPage);
        appActivityOnOffDictionary.put("targetParam", targetParam);
        // Times are epoch milliseconds stored as decimal strings.
        long startTime = System.currentTimeMillis();
        appActivityOnOffDictionary.put("startTime", "" + startTime);
    }

    /**
     * Sends ACTION_BOX_APP_ACTIVITY_TIME_EVENT only when targetPage equals the stored page; a null
     * or different page sends nothing.
     */
    public static void onActivityEnd(String targetPage, String targetParam) {
        String localTargetPage = appActivityOnOffDictionary.get("targetPage");
        String localStartTime = appActivityOnOffDictionary.get("startTime");
        // The stored state is not cleared, so a second end for the same page sends again with the
        // original start time.
        if (targetPage != null && targetPage.equals(localTargetPage)) {
            long endTime = System.currentTimeMillis();
            Map<String, String> activity_page_time = new HashMap<>();
            try {
                activity_page_time.put("targetPage", targetPage);
                activity_page_time.put("targetParam", targetParam);
                // A start at 1000 and an end at 4500 give localStartTime "1000" and endTime
                // "4500"; no duration is computed here. targetParam comes from this call, not from
                // the stored one.
                activity_page_time.put("localStartTime", localStartTime);
                activity_page_time.put("endTime", "" + endTime);
            } catch (Exception e) {

            }

            eventAction(EventActions.ACTION_BOX_APP_ACTIVITY_TIME_EVENT, activity_page_time);
        }
    }


    /**
     * Records a plugin game start in the shared map, overwriting any earlier start.
     */
    public static void pluginGameActivityStartTime(String packageName, String activityComponentName) {
        gameActivityOnOffDictionary.put("packageName", packageName);
        gameActivityOnOffDictionary.put("activityComponentName", activityComponentName);
        long startTime = System.currentTimeMillis();
        gameActivityOnOffDictionary.put("startTime", "" + startTime);
    }

    public static void pluginGameActivityEndTime(String packageName, String activityComponentName) {
        String storedPackageName = gameActivityOnOffDictionary.get("packageName");
        String storedActivityComponentName = gameActivityOnOffDictionary.get("activityComponentName");
        try {
            // Only a packageName match with the stored one decides whether ACTION_MOD_GAME_TIME is
            // sent.
            if (storedPackageName != null && storedPackageName.equals(packageName)) {
                if (storedActivityComponentName != null && storedActivityComponentName.equals(activityComponentName)) {

                }
                // The shared map itself becomes the payload, so the stored start time and names go
                // out with endTime.
                long endTime = System.currentTimeMillis();
                gameActivityOnOffDictionary.put("endTime", "" + endTime);
                gameActivityOnOffDictionary.put("gameRecordPointType", "gameAppPageTime");
                eventAction(EventActions.ACTION_MOD_GAME_TIME, gameActivityOnOffDictionary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a fresh map for each error, so unlike the timing helpers nothing carries over between
     * calls.
     */
    public static void pluginGameAppError(String packageName, String errorMsg) {
        Map<String, String> errorDictionary = new HashMap<>();
        try {
            errorDictionary.put("packageName", packageName);
            long errorTime = System.currentTimeMillis();
            errorDictionary.put("errorTime", "" + errorTime);
            errorDictionary.put("errorMsg", errorMsg);
            errorDictionary.put("gameRecordPointType", "gameAppError");
            eventAction(EventActions.ACTION_MOD_GAME_ERROR, errorDictionary);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty map gives an empty object. Null values are dropped because org.json's put
     * removes the key for null, but they stay in the map given to TCAgent.
     */
    private static JSONObject hashMapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();

        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                try {
                    // A JSONException on one entry is printed and that entry skipped; the loop
                    // goes on.
                    jsonObject.put(e.getKey().toString(), e.getValue());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return jsonObject;
    }


    /**
     * Copies each entry with putString into a new Bundle; null or empty input gives an empty
     * Bundle.
     */
    private static Bundle hashMapToBundle(Map<String, String> map) {
        Bundle parameters = new Bundle();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                parameters.putString(entry.getKey(), entry.getValue());
            }
        }
        return parameters;
    }

}
