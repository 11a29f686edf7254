/*
 * Callbacks for login results; LoginActivity calls onSuccessAccountInfo with the account name, pf
 * 0 and the token.
 */
package com.melvabex.sdk.business.account;

public interface AccountListener {
    void onStartLoading();

    void onSuccessAccountInfo(String accountId, int pf, String loginToken);

    void onFailAccountInfo(String reason);
}
