/*
 * Helpers that turn one business event into a fresh string map and pass it to
 * EventAssistant.eventAction with the matching EventActions name. Covered events are ad load, page
 * show, request, download, install, game start and payment. Every value must be a string, so ints
 * and booleans are converted first. Nothing is sent unless EventAssistant has been initialised.
 */
package com.melvabex.sdk.business.eventcenter;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless; each call builds its own map, so calls don't affect each other.
 */
public class EventManager {

    /**
     * 加载广告后
     */
    public static void eventActionAfterAdLoad(@NonNull int pageID, @NonNull String activityPage,
                                              boolean hasAd) {

        Map<String, String> eventMaps = new HashMap<>();
        // The int page id becomes a decimal string; 3 becomes "3".
        eventMaps.put(EventKeys.PARAM_PAGE_ID, pageID + "");
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);
        // hasAd becomes "full" or "empty" rather than true or false. For example, (3, "Home",
        // true) sends param_ad_page_id "3", param_current_page "Home" and param_has_ad "full".
        eventMaps.put(EventKeys.PARAM_HAS_AD, hasAd ? "full" : "empty");

        EventAssistant.eventAction(EventActions.ACTION_AFTER_AD_LOAD_BIZ, eventMaps);
    }

    /**
     * Same keys as the after-load event minus the ad flag, so the two can be paired by page id and
     * page.
     */
    public static void eventActionBeforeAdLoad(@NonNull int pageID, @NonNull String activityPage) {

        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_PAGE_ID, pageID + "");
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);
        EventAssistant.eventAction(EventActions.ACTION_BEFORE_AD_LOAD_BIZ, eventMaps);
    }

    /**
     * 页面显示
     */
    public static void eventActionPageShow(@NonNull String activityPage) {

        // Only the page name is sent; pageShowTestGroupEvent sends the same action with extra
        // keys.
        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);

        EventAssistant.eventAction(EventActions.ACTION_PAGE_SHOW_RESUME, eventMaps);
    }


    /**
     * 记录页面请求的结果
     */
    public static void eventActionPageRequestResult(@NonNull String activityPage,
                                                    boolean result, String pageId) {

        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);
        // String.valueOf gives "true" or "false".
        eventMaps.put(EventKeys.PARAM_PAGE_REQUEST_RESULT, String.valueOf(result));
        // A null pageId is dropped from the tracker JSON but stays in the TCAgent map.
        eventMaps.put(EventKeys.PARAM_PAGE_REQUEST_ID, pageId);
        EventAssistant.eventAction(EventActions.ACTION_REQUEST_RESULT, eventMaps);
    }


    /**
     * This overload has no request id, so its results can't be linked by id to a request-start
     * event.
     */
    public static void eventActionPageRequestResult(@NonNull String activityPage,
                                                    boolean result) {

        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);
        eventMaps.put(EventKeys.PARAM_PAGE_REQUEST_RESULT, String.valueOf(result));

        EventAssistant.eventAction(EventActions.ACTION_REQUEST_RESULT, eventMaps);
    }

    /**
     * Counterpart of the three-argument result event; the same pageId under PARAM_PAGE_REQUEST_ID
     * links start and result.
     */
    public static void eventActionPageRequestStart(@NonNull String activityPage,
                                                   String tag, String pageId) {

        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_CURRENT_PAGE, activityPage);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, tag);
        eventMaps.put(EventKeys.PARAM_PAGE_REQUEST_ID, pageId);
        EventAssistant.eventAction(EventActions.ACTION_REQUEST_DATA, eventMaps);
    }

    /**
     * 下载游戏事件
     *
     * @param actionType 任务动作是什么，开始，完成，。。。
     */
    public static void eventActionDownloadGame(String actionType, String pkgName) {
        //下载
        Map<String, String> eventMaps = new HashMap<>();
        // Game and mod downloads share ACTION_DOWNLOAD and differ only by object type "game" or
        // "mod".
        eventMaps.put(EventKeys.PARAM_TASK_OBJECT_TYPE, "game");
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, pkgName);
        EventAssistant.eventAction(EventActions.ACTION_DOWNLOAD, eventMaps);
    }

    /**
     * 下载mod事件
     *
     * @param actionType 任务动作是什么，开始，完成，。。。
     */
    public static void eventActionDownloadMod(String actionType, String pkgName) {
        //下载
        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_TASK_OBJECT_TYPE, "mod");
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, pkgName);
        EventAssistant.eventAction(EventActions.ACTION_DOWNLOAD, eventMaps);
    }

    /**
     * 安装游戏
     */
    public static void eventActionInstallGame(String actionType, String pkgName) {
        //安装
        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_TASK_OBJECT_TYPE, "game");
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, pkgName);
        // Both install methods use ACITON_INSTALL and differ only by object type.
        EventAssistant.eventAction(EventActions.ACITON_INSTALL, eventMaps);
    }

    /**
     * 安装mod
     */
    public static void eventActionInstallMod(String actionType, String pkgName) {
        //安装
        Map<String, String> eventMaps = new HashMap<>();
        eventMaps.put(EventKeys.PARAM_TASK_OBJECT_TYPE, "mod");
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, pkgName);
        EventAssistant.eventAction(EventActions.ACITON_INSTALL, eventMaps);
    }


    /**
     * 启动游戏
     */
    public static void eventActionStartGame(String actionType, String pkgName) {
        //启动
        Map<String, String> eventMaps = new HashMap<>();
        // Only a game variant exists for starts.
        eventMaps.put(EventKeys.PARAM_TASK_OBJECT_TYPE, "game");
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, pkgName);
        EventAssistant.eventAction(EventActions.ACTION_START_GAME, eventMaps);
    }

    /**
     * 支付
     */
    public static void eventActionPay(String actionType, String tagId) {
        //支付
        Map<String, String> eventMaps = new HashMap<>();

        // Unlike the download, install and start events, no object type key is set here.
        eventMaps.put(EventKeys.PARAM_TASK_ACTION_TYPE, actionType);
        eventMaps.put(EventKeys.PARAM_TASK_TAG, tagId);
        EventAssistant.eventAction(EventActions.ACTION_PAY, eventMaps);
    }

}
