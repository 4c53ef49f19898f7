// Stand-in for Login with Amazon. There is no Amazon account service here: no user is signed in
// until a test's own call, setAccount, signs one in. Without one, getToken answers with no token,
// authorize ends as cancelled and getProfile fails; with one, they answer with its token and
// profile. Answers reach the listener on the main Looper.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

public class AmazonAuthorizationManager {
    private static String accessToken;
    private static Bundle profile;

    public AmazonAuthorizationManager(Context context, Bundle options) {
    }

    /**
     * For tests: signs in a user with the given access token and profile, or signs out with a
     * null token.
     */
    public static void setAccount(String token, String userId, String name, String email) {
        accessToken = token;
        if (token == null) {
            profile = null;
            return;
        }
        profile = new Bundle();
        profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, userId);
        profile.putString(AuthzConstants.PROFILE_KEY.NAME.val, name);
        profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, email);
    }

    /**
     * These return nothing here, while the Login with Amazon methods return a Future of the answer
     * bundle. Scopes are ignored.
     */
    public void getToken(String[] scopes, final APIListener listener) {
        final Bundle response = new Bundle();
        if (accessToken != null) {
            response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, accessToken);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(response);
            }
        });
    }

    public void getProfile(final APIListener listener) {
        final Bundle userProfile = profile;
        post(new Runnable() {
            @Override
            public void run() {
                if (userProfile == null) {
                    listener.onError(new AuthError("No user signed in"));
                    return;
                }
                Bundle response = new Bundle();
                response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, new Bundle(userProfile));
                listener.onSuccess(response);
            }
        });
    }

    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        final String token = accessToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onCancel(new Bundle());
                    return;
                }
                Bundle response = new Bundle();
                response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
                listener.onSuccess(response);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
