/*
 * Declares string and int constants for the share code. None of it has behavior. Every field is a
 * static final compile-time constant, so the compiler copies the values into the classes that use
 * them, and a changed value reaches those classes only when they are recompiled.
 */
package com.melvabex.sdk.business.share.domestic.utils;

public class StaticConstants {

    public static final String PAGE_SHOW_RESULT_SHAREEVENTACTIVITY = "page_show_result_ShareEventActivity";

    public static final String CLICK_JUMP_QQ = "click_jump_QQ";
    public static final String CLICK_JUMP_QQ_ZONE = "click_jump_QQ_ZONE";
    public static final String CLICK_JUMP_WECHAT = "click_jump_WECHAT";
    public static final String CLICK_JUMP_WECHAT_CIRCLE = "click_jump_WECHAT_CIRCLE";
    public static final String SHARE_TYPE = "shareType";
    public static final String SHARE_TYPE_QQ = "share_type_qq";
    public static final String SHARE_TYPE_QZONE = "share_type_qzone";
    public static final String SHARE_TYPE_WECHAT = "share_type_wechat";
    public static final String SHARE_TYPE_WECHAT_MOMENT = "share_type_wechat_moment";


    public static final String WECHAT_TYPE = "wechat";
    public static final String WX_CIRCLE = "wxcircle";
    public static final String CODE = "code";

    /**
     * SUCCESS, FAIL and FAIL_CANCLE hold the distinct values 0, -1 and -2, so a caller can tell
     * results apart with ==. A new result code must not reuse one of these numbers.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int FAIL_CANCLE = -2;
}
