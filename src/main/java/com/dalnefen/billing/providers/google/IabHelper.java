package com.dalnefen.billing.providers.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Talks to the Play Store's in-app billing service, which it reaches by binding to it.
 * <p>
 * This build carries no interface of that service to speak to it with: where no billing service
 * answers the bind (as on these machines), or where one does, setup ends with "billing
 * unavailable", the inventory and purchase calls report that billing is not set up, and nothing
 * is ever owned through this helper. The public key goes unused: nothing is ever verified.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative, so it cannot be mistaken for any of the service's own codes, where 0 is success.
     */
    public static final int IABHELPER_NOT_SET_UP = -1008;

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Context context;
    private boolean debug;

    /**
     * Keeps the application context, so neither the helper nor a bind made through it holds on to
     * the caller's Activity.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * Every path that reports ends with billing unavailable. The report comes at once when no
     * service resolves or the bind fails, or later from onServiceConnected. If a bind succeeds but
     * never connects, the listener is not called.
     */
    public void startSetup(final SetupFinishedListener listener) {
        Intent intent = new Intent(BIND_ACTION);
        // Pinning the package makes the intent specific enough for bindService, and keeps any
        // other app's service from answering it.
        intent.setPackage(VENDING_PACKAGE);
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected, but this build cannot speak to it.");
                // Unbinds before reporting, since nothing more is done with the service once it
                // has connected.
                context.unbindService(this);
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service interface not available."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // A false return means no connection will arrive, so the listener must be told here or
        // never.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(QueryInventoryListener listener) {
        queryInventoryAsync(false, listener);
    }

    /**
     * Always answers not set up with a null inventory, so a listener must check the result before
     * touching the inventory.
     */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryListener listener) {
        listener.onQueryInventoryFinished(notSetUp(), null);
    }

    /**
     * Starts no purchase screen. The listener gets not set up and a null purchase right away, on
     * the caller's thread.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String payload) {
        listener.onPurchaseFinished(notSetUp(), null);
    }

    /** No purchase screen is ever started by this helper, so no result is its to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static IabResult notSetUp() {
        return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
    }

    private void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
