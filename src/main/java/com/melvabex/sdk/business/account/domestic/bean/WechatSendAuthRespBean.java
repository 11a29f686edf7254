/*
 * Holds an authorization response's error code, code, state, language and country as public
 * Serializable fields, all filled by the one constructor.
 */
package com.melvabex.sdk.business.account.domestic.bean;

import java.io.Serializable;

public class WechatSendAuthRespBean implements Serializable {
    public int ErrCode;
    public String code;
    public String state;
    public String lang; //语言
    public String country; //国家

    public WechatSendAuthRespBean(int errorCode, String code, String state, String lang, String country) {
        ErrCode = errorCode;
        this.code = code;
        this.state = state;
        this.lang = lang;
        this.country = country;
    }
}
