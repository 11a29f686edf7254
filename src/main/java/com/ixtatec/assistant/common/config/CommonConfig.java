/*
 * Static settings that NetWorkRequest reads on every call: the base URL each request path is
 * appended to, and the callInfo and deviceInfo objects merged into each body. Calling
 * initNetRequestConfig before the first request sets all three.
 */
package com.ixtatec.assistant.common.config;

import org.json.JSONObject;

/**
 * Where NetWorkRequest sends its requests and what it adds to each. The system property
 * "box.server.url", when set, takes the place of every base URL given here.
 */
public class CommonConfig {
    public static String _channel = "";
    public static String baseUrl = System.getProperty("box.server.url");
    public static JSONObject callInfo;
    public static JSONObject deviceInfo;
    public static boolean isDebug;

    public static void initNetRequestConfig(String baseUrl, JSONObject callInfo, JSONObject deviceInfo) {
        CommonConfig.baseUrl = System.getProperty("box.server.url", baseUrl);
        CommonConfig.callInfo = callInfo;
        CommonConfig.deviceInfo = deviceInfo;
    }

    public static void setIsDebug(boolean isDebug) {
        CommonConfig.isDebug = isDebug;
    }
}
