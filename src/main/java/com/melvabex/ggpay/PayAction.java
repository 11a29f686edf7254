/*
 * Two string constants naming the payment success and failure actions.
 */
package com.melvabex.ggpay;

public class PayAction {

    public static final String ACTION_PAY_SUCCESS = "action_yyhudong_iplayalipay_success";
    public static final String ACTION_PAY_FAIL = "action_yyhudong_iplayalipay_fail";

}
