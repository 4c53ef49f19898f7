/*
 * Connects to Google Play services for sign-in plus the Fitness sessions and history APIs.
 * saveAccount builds an auto-managed GoogleApiClient with email, profile and extra scopes, then
 * returns it to the caller. validateAccount tries a silent sign-in and reports success only if the
 * result is already available; resolveAccount waits on a pending result instead. login launches
 * the sign-in activity and remembers its callback. handleResult turns a GoogleSignInResult or the
 * returned Intent into AccountDetails, stores them, and notifies both the given AuthCallback and
 * the remembered LoginCallback.
 */
package com.quadatia.auth.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountDetails;
import com.quadatia.mvp.account.AccountHelper;

/**
 * Google account provider.
 */

public class GoogleAuthProvider implements AccountApi {
    private final Activity activity;
    /**
     * These scopes are requested in addition to email and profile.
     */
    private String [] scopes = { "profile", "https://www.googleapis.com/auth/fitness.activity.write"};
    /**
     * isSignedIn needs every API here connected, and only the sign-in API is added together with
     * the sign-in options.
     */
    private Api [] apis = new Api[]{Auth.GOOGLE_SIGN_IN_API, Fitness.SESSIONS_API, Fitness.HISTORY_API};
    private GoogleApiClient apiClient;
    private LoginCallback signInCallback;

    public GoogleAuthProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void saveAccount( ResultCallback2 callback) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder();
        builder.requestEmail();
        builder.requestProfile();

        //Request each extra scope
        for (String scope : scopes) {
            builder.requestScopes(new Scope(scope));
        }

        GoogleSignInOptions signInOptions = builder.build();

        GoogleApiClient.Builder builder1 = new GoogleApiClient.Builder(activity);
        // The activity must be a FragmentActivity or the cast throws. Auto-manage ties connecting
        // and disconnecting to the activity's lifecycle. A later connection failure is reported to
        // the same callback, which has by then already received the client.
        builder1.enableAutoManage((FragmentActivity) activity, new ConnectionFailureListener(callback));

        for (Api api : apis) {
            if (api.equals(Auth.GOOGLE_SIGN_IN_API)) {
                builder1.addApi(api, signInOptions);
            } else {
                builder1.addApi(api);
            }
        }

        apiClient = builder1.build();
        callback.onResult(apiClient, null);
    }

    @Override
    public void validateAccount(Object client, AuthCallback callback) {
        if (client != null) {
            // A supplied client replaces the stored one, so later calls such as login and
            // isSignedIn use it.
            this.apiClient = (GoogleApiClient) client;
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(apiClient);
            // Only an immediately available result counts. A pending one falls through and is
            // reported as not authenticated, with no error.
            if (pendingResult.isDone()) {
                callback.onAuth(true, pendingResult.get(), null); //Here we get account
                return;
            }
        }
        callback.onAuth(false, null, null);
    }

    @Override
    public void resolveAccount(Object result, final ResolveCallback callback) {
        if (apiClient == null) {
            callback.onResolved(null);
            return;
        }
        // The result must be an OptionalPendingResult such as silentSignIn returns, or the cast
        // fails; the callback fires once it completes.
        OptionalPendingResult<GoogleSignInResult> pendingResult = (OptionalPendingResult<GoogleSignInResult>) result;
        pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(GoogleSignInResult googleSignInResult) {
                callback.onResolved(googleSignInResult);
            }
        });
    }

    @Override
    public void login(int requestCode, Object client, LoginCallback callback) {
        // Kept so handleResult can also report to the login caller once the sign-in activity
        // returns.
        this.signInCallback = callback;
        if (apiClient == null) {
            callback.onLogin(false, null, new Exception("Failed to initialize client"));
            return;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // requestCode comes back in the activity's onActivityResult, and the Intent delivered
        // there can then be passed to handleResult.
        activity.startActivityForResult(signInIntent, requestCode);
    }

    @Override
    public void handleResult(int resultCode, Object o, AuthCallback callback) {
            if (o != null) {
                // Takes either a finished GoogleSignInResult or the Intent returned by the sign-in
                // activity; any other non-null type fails the Intent cast.
                GoogleSignInResult result = (o instanceof GoogleSignInResult) ? (GoogleSignInResult) o : Auth.GoogleSignInApi.getSignInResultFromIntent((Intent) o);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    AccountDetails details = new AccountDetails();
                    details.email = acct.getEmail();
                    details.name = acct.getDisplayName();
                    details.photo = acct.getPhotoUrl();
                    details.id = acct.getId();
                    details.token = acct.getIdToken();
                    details.primaryData = acct.getServerAuthCode();
                    AccountHelper.storeAccountDetails(activity.getApplicationContext(), details);
                    callback.onAuth(true, details, null);
                    // Both the AuthCallback given here and the LoginCallback kept from login, if
                    // any, hear the outcome.
                    if (signInCallback != null) {
                        signInCallback.onLogin(true, details, null);
                    }
                    return;
                }
                // The two failure messages differ by cause: /1 means a result was given but did
                // not succeed, and /2 means no result was given.
                callback.onAuth(false, null, null);
                if (signInCallback != null) {
                    signInCallback.onLogin(false, null, new Exception("SignIn Failed /1"));
                }
                return;
            }
            callback.onAuth(false, null, null);
            if (signInCallback != null) {
                signInCallback.onLogin(false, null, new Exception("SignIn Failed /2"));
            }
    }

    @Override
    public boolean isSignedIn() {
        if (apiClient == null) {
            return false;
        } else {
            for (Api api : apis) {
                if (!apiClient.hasConnectedApi(api)) {
                    return false;
                }
            }
        }
        return apiClient.isConnected();
    }

    @Override
    public void signOut() {
        if (apiClient != null) {
            // stopAutoManage applies only when the activity is a FragmentActivity, but the client
            // is disconnected in every case.
            if (activity instanceof FragmentActivity)
                apiClient.stopAutoManage((FragmentActivity) activity);
            apiClient.disconnect();
        }
    }

    @Override
    public Object getClient() {
        return getApiClient();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    private class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {

        final ResultCallback2 callback;

        private ConnectionFailureListener(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // The ConnectionResult is dropped, and the callback gets a null client and a generic
            // exception.
            callback.onResult(null, new Exception("Failed to initialize GoogleAccount API"));
        }
    }
}
