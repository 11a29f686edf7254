/*
 * Turns download lifecycle steps into tracked events. Each log method builds a fresh parameter map
 * from a DownloadTaskInfo and adds error fields for failures. It then hands the event name and map
 * to the single static DownloadTracker set through setTracker. Until a tracker is set, events are
 * dropped.
 */
package com.download.track;

import com.download.task.DownloadTaskInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架内部执行统计上报的工具类
 */

public final class DownloadTrackUtil {

    private static final String TAG = DownloadTrackUtil.class.getSimpleName();


    /**
     * Shared by all callers and replaced by every setTracker call; passing null switches tracking
     * off again.
     */
    private static DownloadTracker mTracker;
    public static void setTracker(DownloadTracker tracker) {
        mTracker = tracker;
    }

    /**
     * Does nothing when no tracker is set, so callers need no null check of their own.
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        if (mTracker != null) {
            mTracker.logEvent(eventName, params);
        }
    }

    public static void logDownloadReady(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_READY, extra);
    }

    public static void logDownloadStart(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_START, extra);
    }

    public static void logDownloadPause(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_PAUSE, extra);
    }

    public static void logDownloadCancel(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_CANCEL, extra);
    }

    public static void logDownloadComplete(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_COMPLETE, extra);
    }

    /**
     * The error code and message go into this call's own fresh map, so they never reach other
     * events. A null errMsg is stored as null, since HashMap accepts null values.
     */
    public static void logDownloadError(DownloadTaskInfo task, int errCode, String errMsg) {
        Map<String, String> extra = getParams(task);
        extra.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_ERROR_CODE, String.valueOf(errCode));
        extra.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_ERROR_MSG, errMsg);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_ERROR, extra);
    }

    public static void logDownloadRetry(DownloadTaskInfo task) {
        Map<String, String> extra = getParams(task);
        logEvent(DownloadEventType.EVENT_DOWNLOAD_RETRY, extra);
    }

    /**
     * A null task throws NullPointerException at the first getter. The type is turned into text
     * with String.valueOf, e.g. a type of 2 becomes "2".
     */
    static Map<String, String> getParams(DownloadTaskInfo task) {
        Map<String, String> param = new HashMap<>();
        param.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_ID, task.getDownloadId());
        param.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_URL, task.getUrl());
        param.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_TYPE, String.valueOf(task.getType()));
        param.put(DownloadEventKey.EVENT_KEY_DOWNLOAD_EXTRA, task.getExtra());
        return param;
    }
}
