/*
 * Holds the two action strings that label a payment success and a payment failure.
 */
package com.melvabex.sdk.business.iab.domestic;

public class PayAction {
    public static final String ACTION_PAY_SUCCESS = "action_yyhudong_iplayalipay_success";
    public static final String ACTION_PAY_FAIL = "action_yyhudong_iplayalipay_fail";
}
