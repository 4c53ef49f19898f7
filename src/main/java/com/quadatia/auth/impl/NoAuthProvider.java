/*
 * Acts as an AccountApi for running without an account. Methods that answer a callback report
 * failure with no details and no error, skipping null callbacks. isSignedIn is always false and
 * getClient returns null, while saveAccount, handleResult and signOut do nothing.
 */
package com.quadatia.auth.impl;

import com.quadatia.mvp.account.AccountApi;

public class NoAuthProvider implements AccountApi {

    @Override
    public void saveAccount(ResultCallback2 callback) {

    }

    @Override
    public void validateAccount(Object client, AuthCallback callBack) {
        if (callBack != null)
            callBack.onAuth(false, null, null);
    }

    @Override
    public void resolveAccount(Object result, ResolveCallback callback) {
        if (callback != null)
            callback.onResolved(null);
    }

    @Override
    public void login(int resultCode, Object client, LoginCallback callback) {
        if (callback != null)
            callback.onLogin(false, null, null);
    }

    @Override
    public void handleResult(int requestCode, Object result, AuthCallback callback) {

    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signOut() {

    }

    @Override
    public Object getClient() {
        return null;
    }
}
