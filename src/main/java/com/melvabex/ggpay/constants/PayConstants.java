/*
 * String key names for passing the pay platform, a package name and parameters.
 */
package com.melvabex.ggpay.constants;

public class PayConstants {

    public static final String PAY_PLATFORM = "PAY_PLATFORM";
    public static final String PAY_PKGNAME = "PAY_PKGNAME";
    public static final String PAY_PARAMS = "PAY_PARAMS";
}
