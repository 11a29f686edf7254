/*
 * Writes debug and error lines to Android's log under one fixed tag, formatting the message only
 * when arguments are given.
 */
package com.ixtatec.assistant.common.utils;

import android.util.Log;

/**
 * Log helper: messages are String.format patterns.
 */
public class UtilLog {
    private static final String TAG = "assistant";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void e(Throwable throwable, String format, Object... args) {
        Log.e(TAG, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        try {
            // With no args the pattern is logged as is, so a literal % needs no escaping; a
            // pattern that does not match its args falls back to the raw pattern instead of
            // throwing.
            return args == null || args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
