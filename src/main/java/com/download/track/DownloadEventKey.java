/*
 * Names the parameter keys under which DownloadTrackUtil stores a task's id, url, type, extra text
 * and error details in each tracked event's map.
 */
package com.download.track;

/**
 * Holds only string constants; these values are the map keys a DownloadTracker receives.
 */
public class DownloadEventKey {

    /**
     * 下载 id
     */
    public static final String EVENT_KEY_DOWNLOAD_ID = "download_id";
    /**
     * 下载 url
     */
    public static final String EVENT_KEY_DOWNLOAD_URL = "download_url";
    /**
     * 下载 类型
     */
    public static final String EVENT_KEY_DOWNLOAD_TYPE = "download_type";
    /**
     * 扩展字段 ，用户自定义
     */
    public static final String EVENT_KEY_DOWNLOAD_EXTRA = "download_extra";
    /**
     * 下载错误码
     */
    public static final String EVENT_KEY_DOWNLOAD_ERROR_CODE = "download_error_code";
    /**
     * 下载错误信息
     */
    public static final String EVENT_KEY_DOWNLOAD_ERROR_MSG = "download_error_msg";
}
