// Stand-in for Google Play services (auth): a signed-in Google account. There is no sign-in
// service here, so an account exists only when a test builds one and signs it in with
// GoogleSignInApi.setSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;
    private final String serverAuthCode;

    /**
     * This constructor is public here so a test can build an account; Play services gives apps no
     * public constructor and hands accounts out only through sign-in.
     */
    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl,
                               String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("email", email);
        bundle.putString("displayName", displayName);
        bundle.putParcelable("photoUrl", photoUrl);
        bundle.putString("idToken", idToken);
        bundle.putString("serverAuthCode", serverAuthCode);
        return bundle;
    }

    static GoogleSignInAccount fromBundle(Bundle bundle) {
        return new GoogleSignInAccount(bundle.getString("id"), bundle.getString("email"),
                bundle.getString("displayName"), (Uri) bundle.getParcelable("photoUrl"),
                bundle.getString("idToken"), bundle.getString("serverAuthCode"));
    }
}
