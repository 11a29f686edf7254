// Stand-in for the Alipay SDK (a billing service, not available here): every payment answers unpaid
// (resultStatus 6001) unless a test's own call set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 answer. */
    public static synchronized void setNextResultStatus(String status) {
        nextStatus = status;
    }

    /**
     * Answers without paying, unlike the Alipay SDK, whose payV2 runs the real payment flow.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
