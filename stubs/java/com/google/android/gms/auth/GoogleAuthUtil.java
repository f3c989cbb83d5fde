package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not served): the token of an account on the
 * device is "google:" + the account name, which the app's server stand-in accepts for a Google
 * sign-in.
 */
public class GoogleAuthUtil {

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || !Arrays.asList(AccountManager.get(context).getAccountsByType(account.type)).contains(account)) {
            throw new GoogleAuthException("Unknown account");
        }
        return "google:" + account.name;
    }
}
