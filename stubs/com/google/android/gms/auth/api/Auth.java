// Stand-in for Google Play services (auth): the sign-in API and its entry point.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api("Auth.GOOGLE_SIGN_IN_API", false);
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
