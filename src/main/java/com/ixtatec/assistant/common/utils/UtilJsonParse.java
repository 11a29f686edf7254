/*
 * Turns JSON text into an instance of the given class with one shared Gson; parse errors are
 * logged through UtilLog and come back as null, so callers test for null instead of catching.
 */
package com.ixtatec.assistant.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class UtilJsonParse {
    private static final Gson GSON = new Gson();

    /** The bean read from the JSON text, or null when the text is empty or unreadable. */
    public static <T> T jsonStringToBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            UtilLog.e(e, "<jsonStringToBean> %s", clazz.getSimpleName());
            return null;
        }
    }
}
