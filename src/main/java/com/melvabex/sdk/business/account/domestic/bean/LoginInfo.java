/*
 * Login reply: besides rc and msg it carries data whose DataBean extends ResetPwdBean's, so a
 * login reply can also hold showMsg next to the token and userInfo.
 */
package com.melvabex.sdk.business.account.domestic.bean;

import com.melvabex.sdk.business.account.bean.VerifyCodeBean;

public class LoginInfo extends VerifyCodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends ResetPwdBean.DataBean {
        private String token;
        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfoBean {
        private String accountName;

        public String getAccountName() {
            return accountName;
        }
    }
}
