/*
 * Has exactly ResetPwdBean's fields and adds none.
 */
package com.melvabex.sdk.business.account.domestic.bean;

public class FindPwdBean extends ResetPwdBean {
}
