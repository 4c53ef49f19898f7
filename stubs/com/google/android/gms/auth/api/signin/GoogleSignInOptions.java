// Stand-in for Google Play services (auth): what a sign-in asks for (email, profile, scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    private final boolean email;
    private final boolean profile;
    private final List<Scope> scopes;

    private GoogleSignInOptions(boolean email, boolean profile, List<Scope> scopes) {
        this.email = email;
        this.profile = profile;
        this.scopes = scopes;
    }

    public static class Builder {
        private boolean email;
        private boolean profile;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        /**
         * This takes one scope per call; Play services' requestScopes also takes further scopes as
         * extra arguments.
         */
        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile, scopes);
        }
    }
}
