/*
 * Reset-password reply: rc and msg from VerifyCodeBean plus a data block whose showMsg holds a
 * message and whether to display it.
 */
package com.melvabex.sdk.business.account.domestic.bean;

import com.melvabex.sdk.business.account.bean.VerifyCodeBean;

public class ResetPwdBean extends VerifyCodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ShowMsgBean showMsg;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }
    }

    /** A message the server wants shown to the user. */
    public static class ShowMsgBean {
        private boolean isShow;
        private String msg;

        /**
         * The getter is named isIsShow because the field itself is called isShow.
         */
        public boolean isIsShow() {
            return isShow;
        }

        public String getMsg() {
            return msg;
        }
    }
}
