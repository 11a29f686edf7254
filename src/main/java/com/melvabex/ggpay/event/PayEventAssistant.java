/*
 * Wraps one shared tracker client so payment code can log named events with string properties.
 * Call initTracker first: it initializes the static client with the given tracker id, points it at
 * the events endpoint and a database helper, and records the channel as a user property.
 * eventAction then turns a property map into a JSONObject and logs it under the action name.
 */
package com.melvabex.ggpay.event;

import android.content.Context;

import com.melvabex.tracker.ext.TrackerClientExt;
import com.melvabex.tracker.ext.TrackerExt;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEventAssistant {

    private static final String INTERNAL_TRACK_URL =
            "http://events.tracker.example/events";

    /**
     * Created when the class loads and shared by every call; initTracker must run before
     * eventAction.
     */
    private static TrackerClientExt mTrackerClientExt = TrackerExt.newTrackerClientExt();

    public static void initTracker(Context context, String channel, String payTrackerId) {
        mTrackerClientExt.initialize(context, payTrackerId);
        mTrackerClientExt.injectUrl(INTERNAL_TRACK_URL);
        mTrackerClientExt.injectDbHelper("com.melvabex.tracker.db");

        JSONObject userProperty = new JSONObject();
        try {
            // If this put fails, the error is printed and an empty object is still set as the user
            // properties.
            userProperty.put("[yyhd]channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTrackerClientExt.setUserProperties(userProperty);
    }

    public static void eventAction(String actionName, Map<String, String> properties) {
        // Events with no properties are dropped rather than logged with an empty payload.
        if (properties == null || properties.isEmpty()) {
            return;
        }
        mTrackerClientExt.logEvent(actionName, hashMapToJson(properties));
    }

    private static JSONObject hashMapToJson(Map<String, String> properties) {
        JSONObject jsonObject = new JSONObject();
        if (properties != null && !properties.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();

                try {
                    // A failed entry is printed and skipped, and later entries are still added;
                    // for example, {"order":"42"} becomes the JSON object {"order":"42"}.
                    jsonObject.put(entry.getKey().toString(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }


    /**
     * Names passed as actionName to eventAction; each string is sent exactly as written.
     */
    public interface EventAction {
        String ACTION_REQUEST_CREATE_ORDER = "action_create_order";
        String ACTION_CREATE_ORDER_SUCCESS = "action_create_order_success";
        String ACTION_CREATE_ORDER_FAIL = "action_create_order_fail";
        String ACTION_CLIENT_PAY_SUCCESS = "ACTION_CLIENT_PAY_SUCCESS";
        String ACTION_CLIENT_PAY_FAIL = "ACTION_CLIENT_PAY_FAIL";
        String ACTION_ORDER_VERIFY_SUCCESS = "action_order_verify_success";
        String ACTION_ORDER_VERIFY_FAIL = "action_order_verify_fail";
    }
}
