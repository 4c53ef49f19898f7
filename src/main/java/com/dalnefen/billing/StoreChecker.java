/*
 * Checks whether Google Play Services and either of two packages are usable on the device. It
 * caches only positive answers: once a check returns true it is not repeated, while a false result
 * is checked again on the next call.
 */
package com.dalnefen.billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class StoreChecker {

    private final Context context;
    /**
     * These flags only ever go from false to true during the checker's lifetime.
     */
    private boolean googlePlayAvailable;
    private boolean amazonAvailable;

    public StoreChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true only if the package has a launch intent and at least one activity resolves for
     * it with MATCH_DEFAULT_ONLY.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public boolean isGooglePlayAvailable() {
        if (googlePlayAvailable) return true;
        // Only ConnectionResult.SUCCESS counts as available; any other status, such as an update
        // being needed, gives false.
        googlePlayAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        return googlePlayAvailable;
    }

    public boolean isAmazonAvailable() {
        if (amazonAvailable) return true;
        // Either package is enough. The second package is checked only if the first is missing.
        amazonAvailable = isAppInstalled(context, "com.amazon.mShop.android") || isAppInstalled(context, "com.amazon.venezia");
        return amazonAvailable;
    }
}
