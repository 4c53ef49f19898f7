// Stand-in for Login with Amazon: the keys of the bundles that the calls answer with.
package com.amazon.identity.auth.device.authorization.api;

public class AuthzConstants {

    public enum BUNDLE_KEY {
        TOKEN("token"),
        PROFILE("profile");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum PROFILE_KEY {
        NAME("name"),
        EMAIL("email"),
        USER_ID("user_id");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}
