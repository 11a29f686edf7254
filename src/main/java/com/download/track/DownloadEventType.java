/*
 * Names the events that DownloadTrackUtil passes to a DownloadTracker, one for each download
 * stage: ready, start, pause, cancel, complete, error and retry.
 */
package com.download.track;

/**
 * Holds only constants. Each value is the eventName a tracker's logEvent receives, so changing one
 * changes what trackers record.
 */
public class DownloadEventType {

    /**
     * 准备
     */
    public static final String EVENT_DOWNLOAD_READY = "event_download_lib_ready";
    /**
     * 开始
     */
    public static final String EVENT_DOWNLOAD_START = "event_download_lib_start";
    /**
     * 暂停
     */
    public static final String EVENT_DOWNLOAD_PAUSE = "event_download_lib_pause";
    /**
     * 取消
     */
    public static final String EVENT_DOWNLOAD_CANCEL = "event_download_lib_cancel";
    /**
     * 完成
     */
    public static final String EVENT_DOWNLOAD_COMPLETE = "event_download_lib_complete";
    /**
     * 错误
     */
    public static final String EVENT_DOWNLOAD_ERROR = "event_download_lib_error";
    /**
     * 重试
     */
    public static final String EVENT_DOWNLOAD_RETRY = "event_download_lib_retry";
}
