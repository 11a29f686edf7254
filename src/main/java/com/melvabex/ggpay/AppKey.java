/*
 * Holds two app key strings as public static final interface constants.
 */
package com.melvabex.ggpay;

public interface AppKey {
    String WX_APP_KEY = "YOUR_WX_APP_ID";
    String QQ_APP_KEY = "";
}
