/*
 * Opens the login screen from the given activity with a plain explicit intent, no extras or flags.
 */
package com.melvabex.sdk.business.account.domestic;

import android.app.Activity;
import android.content.Intent;

import com.melvabex.sdk.business.account.domestic.activity.LoginActivity;

public class AccountUtils {
    public static void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
