/*
 * Integer result codes sent through PayObserveManager: 0 means success and each negative value
 * names one kind of failure.
 */
package com.melvabex.ggpay;

public class PayResult {

    public static final int SUCCESS = 0;
    public static final int PARAMS_ERROR = -2;
    public static final int CREATE_ORDER_FAIL = -3;
    public static final int FAIL = -1;
    public static final int UNINSTALL_PAY_PLATFORM = -4;

}
