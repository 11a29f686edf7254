/*
 * Forwards account-management calls to an IAltAccountManager held by one process-wide instance.
 * Callers first install the manager with a(IAltAccountManager), then fetch the instance through
 * a(). Every instance method passes ClientManager.getUserId() as its first argument, so each call
 * is scoped to the current client user. Each wrapper catches RemoteException, prints its stack
 * trace and returns a fallback: null for strings, false for booleans and an empty array for
 * arrays. The static helpers at the top hand library-loading requests to new c objects.
 */
package com.getkeepsafe.relinker;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.ClientManager;
import com.melvabex.sandbox.s.acc.AccountWrapper;
import com.melvabex.sandbox.s.acc.IAltAccountManager;

import java.io.File;

public final class ReLinker {
    /**
     * Null until a(IAltAccountManager) runs; a() returns it as is, so any call made before that
     * point gets null.
     */
    public static ReLinker a_3 = null;
    public IAltAccountManager b;

    /**
     * Leaves b null; a(IAltAccountManager) uses the public constructor instead.
     */
    private ReLinker() {
    }

    public ReLinker(IAltAccountManager manager) {
        this.b = manager;
    }

    public static ReLinker a() {
        return a_3;
    }

    /**
     * Only the first call creates the instance. Later calls with a different manager are ignored,
     * and the first manager stays in use.
     */
    public static void a(IAltAccountManager manager) {
        if (a_3 == null) {
            a_3 = new ReLinker(manager);
        }
    }

    /**
     * Each of these three helpers builds a new c and returns whatever its chained call returns;
     * none of them touches a_3.
     */
    private static c c() {
        return new c().a();
    }

    private static c d() {
        return new c().b();
    }

    private static c a(ReLinker.Logger logger) {
        return (new c()).a(logger);
    }

    /**
     * Passes a null version and a null listener down the overload chain, which ends in one new c
     * per call.
     */
    public static void a(Context context, String library) {
        a(context, library, (String)null, (ReLinker.LoadListener)null);
    }

    private static void a(Context context, String library, ReLinker.LoadListener listener) {
        a(context, library, (String)null, listener);
    }

    private static void a(Context context, String library, String version) {
        a(context, library, version, (ReLinker.LoadListener)null);
    }

    private static void a(Context context, String library, String version, ReLinker.LoadListener listener) {
        (new c()).a(context, library, version, listener);
    }

    /**
     * A RemoteException is only printed, so the caller cannot tell that the password was not
     * stored.
     */
    public final void c(Account account, String password) {
        try {
            b.setPassword(ClientManager.getUserId(), account, password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void d(Account account) {
        try {
            b.clearPassword(ClientManager.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void b(Account account, String key, String value) {
        try {
            b.setUserData(ClientManager.getUserId(), account, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(Account account, String authTokenType, String authToken) {
        try {
            b.setAuthToken(ClientManager.getUserId(), account, authTokenType, authToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Results of the response-based calls arrive through the IAccountManagerResponse, not through
     * a return value. When the remote call throws, this method never calls the response itself.
     */
    public final void a(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        try {
            b.editProperties(ClientManager.getUserId(), response, accountType, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) {
        try {
            b.updateCredentials(ClientManager.getUserId(), response, account, authTokenType, expectActivityLaunch, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, Account account, String[] features) {
        try {
            b.hasFeatures(ClientManager.getUserId(), response, account, features);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, Account account, String newName) {
        try {
            b.renameAccount(ClientManager.getUserId(), response, account, newName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        try {
            b.removeAccountAsUser(ClientManager.getUserId(), response, account, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the manager reports no previous name and when the remote call fails.
     */
    public final String f(Account account) {
        String str = null;
        try {
            str = b.getPreviousName(ClientManager.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * A result of false covers both a refused add and a failed remote call.
     */
    public final boolean a(Account account, String password, Bundle extras) {
        boolean bool = false;
        try {
            bool = b.addAccountExplicitly(ClientManager.getUserId(), account, password, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Starts from an empty array, so a failed call gives callers length 0 instead of null.
     */
    public final AccountWrapper[] b(String str) {
        AccountWrapper[] accountWrappers = new AccountWrapper[0];
        try {
            accountWrappers = b.getAccountsDetail(ClientManager.getUserId(), str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return accountWrappers;
    }

    public final void a(IAccountManagerResponse response, String accountType, String authTokenType) {
        try {
            b.getAuthTokenLabel(ClientManager.getUserId(), response, accountType, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
        try {
            b.confirmCredentialsAsUser(ClientManager.getUserId(), response, account, options, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on RemoteException, so a failed call looks the same as having no cached token.
     */
    public final String b(Account account, String authTokenType) {
        String str = null;
        try {
            str = b.peekAuthToken(ClientManager.getUserId(), account, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns an empty array on RemoteException, the same as b(String).
     */
    public final Account[] c(String accountType) {
        Account[] accounts = new Account[0];
        try {
            accounts = b.getAccounts(ClientManager.getUserId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public final void a(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) {
        try {
            b.getAuthToken(ClientManager.getUserId(), response, account, authTokenType, notifyAuthFailure, expectActivityLaunch, loginOptions);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, String type, String[] features) {
        try {
            b.getAccountsByFeatures(ClientManager.getUserId(), response, type, features);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only the user id; the empty array is returned when the call fails.
     */
    public final AuthenticatorDescription[] b() {
        AuthenticatorDescription[] descriptions = new AuthenticatorDescription[0];
        try {
            descriptions = b.getManagedAuthenticatorTypesAsUser(ClientManager.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return descriptions;
    }

    /**
     * Also returns false on RemoteException, so a failure reads as "not managed".
     */
    public final boolean a(String accountType) {
        boolean bool = false;
        try {
            bool = b.isManagedAccount(ClientManager.getUserId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Returns nothing, so a failed invalidation shows up only as a printed stack trace.
     */
    public final void a(String accountType, String authToken) {
        try {
            b.invalidateAuthToken(ClientManager.getUserId(), accountType, authToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void a(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        try {
            b.addAccount(ClientManager.getUserId(), response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on RemoteException as well as when the manager answers false.
     */
    public final boolean e(Account account) {
        boolean bool = false;
        try {
            bool = b.accountAuthenticated(ClientManager.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Checks by the account's type only. A null account throws NullPointerException before any
     * remote call is made.
     */
    public final boolean a(Account account) {
        return a(account.type);
    }

    public final String a(Account account, String key) {
        String str = null;
        try {
            str = b.getUserData(ClientManager.getUserId(), account, key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * A result of false covers both a refused removal and a remote failure.
     */
    public final boolean c(Account account) {
        boolean bool = false;
        try {
            bool = b.removeAccountExplicitly(ClientManager.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Returns null on RemoteException, which callers cannot tell apart from a null password
     * returned by the manager.
     */
    public final String b(Account account) {
        String str = null;
        try {
            str = b.getPassword(ClientManager.getUserId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Receives the c instance it is called for, along with the ABIs, the mapped name and the
     * target file.
     */
    public interface LibraryInstaller {
        void installLibrary(Context context, String[] abis, String mappedLibraryName, File destination, c instance);
    }

    /**
     * Keeps name mapping, ABI listing and the two load styles separate: loading by library name
     * and loading by full path.
     */
    public interface LibraryLoader {
        String mapLibraryName(String libraryName);

        String unmapLibraryName(String mappedLibraryName);

        String[] supportedAbis();

        void loadLibrary(String libraryName);

        void loadPath(String libraryPath);

    }

    /**
     * A single-method sink for text messages.
     */
    public interface Logger {
        void log(String message);
    }

    /**
     * success and failure are the two outcomes reported for a load request.
     */
    public interface LoadListener {
        void success();

        void failure(Throwable error);
    }

}
