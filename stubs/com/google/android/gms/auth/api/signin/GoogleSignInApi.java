// Stand-in for Google Play services (auth): Google sign-in. There is no account service here:
// no account is signed in until a test's own call, setSignedInAccount, signs one in, so sign-in
// fails by default. With one set:
// - silentSignIn is done at once with it;
// - the sign-in intent carries it, as the sign-in screen's answer: a test replies to the started
//   activity with that intent as the result data (e.g. Robolectric's
//   shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, intent)), and
//   getSignInResultFromIntent reads the account back from it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    private static final String EXTRA_ACCOUNT = "signInAccount";
    private static final int SIGN_IN_REQUIRED = 4;

    private static GoogleSignInAccount signedInAccount;

    /**
     * For tests: signs the given account in, or signs out with null.
     */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    /**
     * Done at once when an account is signed in; otherwise the failed result arrives through
     * setResultCallback on the main Looper.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = signedInAccount;
        return new OptionalPendingResult<>(resultFor(account), account != null);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (signedInAccount != null) {
            intent.putExtra(EXTRA_ACCOUNT, signedInAccount.toBundle());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Null data gives a failed result here; the real API returns null for it.
        Bundle bundle = data != null ? data.getBundleExtra(EXTRA_ACCOUNT) : null;
        return resultFor(bundle != null ? GoogleSignInAccount.fromBundle(bundle) : null);
    }

    private static GoogleSignInResult resultFor(GoogleSignInAccount account) {
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED, "No account signed in"));
        }
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
