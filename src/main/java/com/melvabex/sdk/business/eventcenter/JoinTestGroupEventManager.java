/*
 * Builds click and page-show payloads for a test-group join screen and sends them via
 * EventAssistant.eventAction.
 */
package com.melvabex.sdk.business.eventcenter;

import java.util.HashMap;
import java.util.Map;

public class JoinTestGroupEventManager {
    /**
     * Sends ACTION_CLICK_BTN with page, tag and the widget id as a decimal string.
     */
    public static void clickJoinTestGroupEvent(String currPage, String tagId, int widgetId) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(EventKeys.PARAM_CURRENT_PAGE, currPage);
        eventMap.put(EventKeys.PARAM_TASK_TAG, tagId);
        eventMap.put(EventKeys.PARAM_WIDGETS_ID, String.valueOf(widgetId));
        EventAssistant.eventAction(EventActions.ACTION_CLICK_BTN, eventMap);
    }

    /**
     * Uses ACTION_PAGE_SHOW_RESUME like eventActionPageShow, adding tag and origin page.
     */
    public static void pageShowTestGroupEvent(String currPage, String fromPage, String tagId) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(EventKeys.PARAM_CURRENT_PAGE, currPage);
        eventMap.put(EventKeys.PARAM_TASK_TAG, tagId);
        eventMap.put(EventKeys.PARAM_FROM_PAGE, fromPage);
        EventAssistant.eventAction(EventActions.ACTION_PAGE_SHOW_RESUME, eventMap);
    }

    /**
     * Same keys and event name as clickJoinTestGroupEvent, so the two differ only in the values
     * the caller passes.
     */
    public static void clickDownloadGameFromJoinTestGroupEvent(String currPage, String tagId, int widgetId) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(EventKeys.PARAM_CURRENT_PAGE, currPage);
        eventMap.put(EventKeys.PARAM_TASK_TAG, tagId);
        eventMap.put(EventKeys.PARAM_WIDGETS_ID, String.valueOf(widgetId));
        EventAssistant.eventAction(EventActions.ACTION_CLICK_BTN, eventMap);
    }

}
