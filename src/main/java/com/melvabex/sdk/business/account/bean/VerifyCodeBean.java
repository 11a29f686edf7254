/*
 * Common reply fields that the account reply beans inherit.
 */
package com.melvabex.sdk.business.account.bean;

/**
 * The server's reply: rc 0 for success, msg for the reason.
 */
public class VerifyCodeBean {
    private int rc;
    private String msg;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }
}
