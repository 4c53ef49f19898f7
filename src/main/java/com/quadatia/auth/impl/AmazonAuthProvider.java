/*
 * Adapts Amazon's authorization manager to AccountApi. saveAccount must run first: it creates the
 * manager that validateAccount and login need, and both report "Failed to initialize client"
 * without it. validateAccount asks for a token without any UI, while login runs the interactive
 * authorization. Both hand the profile request to ProfileListener, which converts the profile,
 * stores it through AccountHelper and reports to a LoginCallback. Only validateAccount's path
 * updates the signedIn flag that handleResult and isSignedIn read.
 */
package com.quadatia.auth.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountDetails;
import com.quadatia.mvp.account.AccountHelper;

/**
 * Amazon account provider.
 */
public class AmazonAuthProvider implements AccountApi {
    String tag = AmazonAuthProvider.class.getSimpleName();
    /**
     * Only the profile scope is requested, and the same array goes to both getToken and authorize.
     */
    private final static String [] SCOPES = { "profile"};
    private final Activity activity;
    private AmazonAuthorizationManager authManager;
    /**
     * Changes only in validateAccount's profile callback; isSignedIn also requires authManager to
     * be set.
     */
    private boolean signedIn;

    public AmazonAuthProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the profile bundle's email, name and user id into AccountDetails, leaving photo,
     * token and primaryData null. It returns null for a null bundle, though ProfileListener checks
     * for null before calling it.
     */
    private AccountDetails toUserProfile(Bundle response) {
        AccountDetails profile = null;
        if (response != null) {
            profile = new AccountDetails();
            profile.email = response.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
            profile.name = response.getString(AuthzConstants.PROFILE_KEY.NAME.val);
            profile.photo = null; //No photo returned.
            profile.id = response.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);
            profile.token = null;
            profile.primaryData = null;
        }
        return profile;
    }

    @Override
    public void saveAccount(AccountApi.ResultCallback2 callback) {
        try {
            // Creating the manager can throw, so a failure is reported through the callback with a
            // null client instead of propagating. On success the same manager is both stored and
            // passed back.
            authManager = new AmazonAuthorizationManager(activity, Bundle.EMPTY);
            callback.onResult(authManager, null);
        } catch (Exception e) {
            callback.onResult(null, e);
        }
    }

    @Override
    public void validateAccount(Object client,  AuthCallback callback) {
        // Without a manager from saveAccount the failure is reported at once and no token request
        // is made.
        if (authManager == null) {
            callback.onAuth(false, null, new Exception("Failed to initialize client"));
            return;
        }
        // A success without a token (empty or missing) is reported to the caller as a failure.
        authManager.getToken(SCOPES, new APIListener() {
            @Override
            public void onSuccess(Bundle response) {
                // Only load the profile once a token was granted
                if (!TextUtils.isEmpty(response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val))) {
                    authManager.getProfile(new ProfileListener(
                            new LoginCallback() {
                                @Override
                                public void onLogin(boolean result, AccountDetails details, Exception e) {
                                    // The profile outcome, success or not, becomes the signed-in
                                    // state before the caller is told.
                                    signedIn = result;
                                    callback.onAuth(result, details, e);
                                }
                            }
                    ));
                } else {
                    callback.onAuth(false, null, new Exception("No token returned"));
                }
            }

            @Override
            public void onError(AuthError authError) {
                callback.onAuth(false, null, authError);
            }
        });
    }

    @Override
    public void login(int resultCode, Object intent, final LoginCallback callback) {
        if (authManager == null) {
            callback.onLogin(false, null, new Exception("Failed to initialize client"));
            return;
        }
        // Unlike validateAccount this may show a sign-in UI, and resultCode and intent are not
        // used. A cancel reports failure with a null exception, while an error wraps the
        // AuthError.
        authManager.authorize(SCOPES, Bundle.EMPTY,
                new AuthorizationListener() {
                /* Authorization was completed successfully. */
                    @Override
                    public void onSuccess(Bundle response) {
                        authManager.getProfile(new ProfileListener(callback));
                    }
                /* There was an error during the attempt to authorize the application. */
                    @Override
                    public void onError(AuthError ae) {
                        callback.onLogin(false, null, new Exception(ae));
                    }
                /* Authorization was cancelled before it could be completed. */
                    @Override
                    public void onCancel(Bundle cause) {
                        callback.onLogin(false, null, null);
                    }
                });
    }

    @Override
    public void resolveAccount(Object result, ResolveCallback callback) {

    }

    @Override
    public void handleResult(int requestCode, Object result, AuthCallback callback) {
        // Stores the details only when validation signed in and the result really is an
        // AccountDetails. The callback runs either way, with signedIn and the unchanged result.
        if (signedIn && result != null && result instanceof AccountDetails) {
            AccountHelper.storeAccountDetails(activity.getApplicationContext(), (AccountDetails) result);
        }
        callback.onAuth(signedIn, result, null);
    }

    @Override
    public boolean isSignedIn() {
        return (authManager != null && signedIn);
    }

    @Override
    public void signOut() {

    }

    @Override
    public Object getClient() {
        return getAuthManager();
    }

    public AmazonAuthorizationManager getAuthManager() {
        return authManager;
    }

    /**
     * Shared by login and validateAccount to finish sign-in: it unpacks the nested profile,
     * persists it and reports success through the given LoginCallback.
     */
    private class ProfileListener implements APIListener {
        private final LoginCallback callback;

        private ProfileListener(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Bundle response) {
            // The profile sits in a nested bundle under the PROFILE key, and a response without it
            // counts as a failure.
            Bundle profile = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
            if (profile == null) {
                callback.onLogin(false, null, new Exception("failed to get profile data"));
                return;
            }
            final AccountDetails userProfile = toUserProfile(profile);
            AccountHelper.storeAccountDetails(activity.getApplicationContext(), userProfile);
            callback.onLogin(true, userProfile, null);
        }

        @Override
        public void onError(AuthError ae) {
            Log.e(tag, ae.getMessage(), ae);
            // Only the message is passed on; the full AuthError is logged above with its stack
            // trace.
            callback.onLogin(false, null, new Exception(ae.getMessage()));
        }
    };
}
