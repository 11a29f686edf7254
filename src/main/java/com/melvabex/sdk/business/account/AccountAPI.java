/*
 * Stores the caller's listener in the static field that LoginActivity reports results to,
 * replacing any earlier one, then calls AccountUtils.showLoginActivity.
 */
package com.melvabex.sdk.business.account;

import android.app.Activity;

import com.melvabex.sdk.business.account.domestic.AccountUtils;

public class AccountAPI {
    public static AccountListener accountListener;

    public static void showAccountList(Activity activity, AccountListener listener) {
        accountListener = listener;
        AccountUtils.showLoginActivity(activity);
    }
}
