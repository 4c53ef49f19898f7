/*
 * Contract each sign-in provider implements, where every operation except isSignedIn, signOut and
 * getClient reports its outcome through one of the nested callbacks rather than a return value;
 * getClient returns the provider's client of type T.
 */
package com.quadatia.mvp.account;

/**
 * Api to be implemented by the sign-in providers.
 *
 */
public interface AccountApi<T> {

    interface AuthCallback {

        void onAuth(boolean success, Object account, Exception error);
    }

    interface ResultCallback2 {
        void onResult(Object result, Exception error);
    }

    interface LoginCallback {
        void onLogin(boolean success, AccountDetails account, Exception error);
    }

    interface ResolveCallback {
        void onResolved(Object account);
    }

    /**
     * AccountPresenter passes its request code and the activity result data here.
     */
    void handleResult(int requestCode, Object result, AuthCallback callback);

    void login(int requestCode, Object object, LoginCallback callback);

    void validateAccount(Object account, AuthCallback callback);

    void saveAccount(ResultCallback2 callback);

    void resolveAccount(Object account, ResolveCallback callback);

    boolean isSignedIn();

    void signOut();

    T getClient();
}
