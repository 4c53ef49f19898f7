// Stand-in for Google Play services (common API): names one service API that a GoogleApiClient
// can be built with. An API that needs a signed-in account connects only once one is signed in.
package com.google.android.gms.common.api;

public class Api {
    private final String name;
    private final boolean needsAccount;

    public Api(String name, boolean needsAccount) {
        this.name = name;
        this.needsAccount = needsAccount;
    }

    public boolean needsAccount() {
        return needsAccount;
    }

    @Override
    public String toString() {
        return name;
    }
}
