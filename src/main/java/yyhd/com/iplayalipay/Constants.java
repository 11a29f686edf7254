/*
 * Shared constants: keys for order fields, a base URL, broadcast action names for pay success and
 * failure, a connect timeout value, a pay-type id and the make-order request path.
 */
package yyhd.com.iplayalipay;

public class Constants {
    public static final String BODY = "body";
    public static final String DETAIL = "detail";
    public static final String AMOUNT = "amount";

    public static final String BaseUrl = "https://bbs.payhost.example:444";

    public static final String ACTION_PAY_SUCCESS = "action_yyhudong_iplayalipay_success";
    public static final String ACTION_PAY_FAIL = "action_yyhudong_iplayalipay_fail";

    public static final int CONNECT_TIME_OUT = 5;

    public static final int ID_PAY_BY_ALIPAY = 1;
    /**
     * Same key that LaunchPayFuncationUtil uses for the order JSON extra.
     */
    public static final String getIntentOrderInfoFlag="jsonordercontents";
    public static final String PAY_MAKE_ORDER = "/charge/make_order";
    public static final String OUT_ORDER_ID = "out_order_id";
    public static final String PLATFORM="platform";

}
