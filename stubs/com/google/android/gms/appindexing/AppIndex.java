// Stand-in for Google Play services (app indexing): the app indexing API and its entry point.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {
    public static final Api APP_INDEX_API = new Api("AppIndex.APP_INDEX_API", false);
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
