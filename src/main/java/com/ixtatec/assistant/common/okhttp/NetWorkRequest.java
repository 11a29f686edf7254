/*
 * Sends one JSON POST per call and returns the reply text, merging CommonConfig's shared callInfo
 * and deviceInfo into every body; execute() blocks the calling thread until the reply arrives or
 * fails.
 */
package com.ixtatec.assistant.common.okhttp;

import com.ixtatec.assistant.common.config.CommonConfig;
import com.ixtatec.assistant.common.utils.UtilLog;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * POSTs the JSON (callInfo and deviceInfo added when set) to CommonConfig's base URL plus api.
     * Returns the reply's body, or null on any failure.
     */
    public static String performRequest(String api, String json) {
        try {
            // A null json starts from an empty object; text that is not a JSON object throws here
            // and, through the catch below, yields null with nothing sent.
            JSONObject body = json == null ? new JSONObject() : new JSONObject(json);
            if (CommonConfig.callInfo != null) {
                body.put("callInfo", CommonConfig.callInfo);
            }
            if (CommonConfig.deviceInfo != null) {
                body.put("deviceInfo", CommonConfig.deviceInfo);
            }
            // Base URL and api are joined as plain strings with no slash handling, so the caller
            // decides where the separating slash goes.
            Request request = new Request.Builder().url(CommonConfig.baseUrl + api)
                    .post(RequestBody.create(JSON, body.toString())).build();
            // try-with-resources closes the response so its connection is released; a non-2xx
            // status or an absent body returns null, the same as an exception.
            try (Response response = CLIENT.newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (Exception e) {
            UtilLog.e(e, "<performRequest> %s", api);
            return null;
        }
    }
}
