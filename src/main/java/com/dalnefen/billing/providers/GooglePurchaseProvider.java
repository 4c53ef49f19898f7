/*
 * Adapts an IabHelper to BillingClient callbacks for a fixed list of SKUs. Setup is lazy: the
 * first disconnect runs startSetup, whose success sets setupDone and queries the inventory, while
 * later calls query directly. Inventory results pass through setupListener and purchase results
 * through purchaseListener; each converts into the library's Purchase model, marks it valid and
 * calls the inherited listener. Purchases can start only after setup, and launching one needs the
 * Activity given to the constructor.
 */
package com.dalnefen.billing.providers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalnefen.billing.BillingClient;
import com.dalnefen.billing.R;
import com.dalnefen.billing.providers.google.IabBroadcastReceiver;
import com.dalnefen.billing.providers.google.IabHelper;
import com.dalnefen.billing.providers.google.IabResult;
import com.dalnefen.billing.providers.google.Inventory;
import com.dalnefen.billing.providers.google.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePurchaseProvider extends BillingClient implements IabBroadcastReceiver.BroadcastListener {
    private static final String TAG = "b";

    // The helper object
    private IabHelper helper;
    private final Activity activity;
    /**
     * Copied from the constructor's varargs; only these SKUs are looked up in an inventory result.
     */
    private List<String> skus = new ArrayList<>();
    /**
     * Set true only when setup succeeds and never cleared here, so a failed setup is retried on
     * the next disconnect.
     */
    private boolean setupDone;

    // Listener that's called when we finish querying the items we own
    private IabHelper.QueryInventoryListener setupListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (helper == null) {
                return;
            }

            List<com.dalnefen.billing.model.Purchase> purchases = new ArrayList<>();
            Exception error = null;
            // Is it a failure?
            if (!result.isSuccess()) {
                // On failure the list stays empty, and the message falls back to a fixed English
                // text when activity is null.
                String errorString = "failed to setup billing api :" + result.getMessage();
                if (activity != null) {
                    errorString = activity.getString(R.string.billing_api_setup_failed) + ":" + result.getMessage();
                }
                error = new Exception(errorString);
            } else {
                // Owned items outside skus are not reported, and a listed SKU with no purchase in
                // the inventory is skipped.
                for (String sku : skus) {
                    Purchase purchase = inventory.getPurchase(sku);
                    if (purchase != null) {
                        purchases.add(convertPurchase(purchase));
                    }
                }
            }
            listener.onPurchasesLoaded(purchases, error);
        }
    };
    private IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (helper == null) return;

            com.dalnefen.billing.model.Purchase converted = null;
            Exception error = null;
            int resultCode = 100;
            // A failed IabResult gives 102 with no purchase; a purchase rejected by verifyPurchase
            // gives 101; otherwise the converted purchase is reported with 100.
            if (result.isFailure()) {
                error = new Exception("Error purchasing: " + result);
                resultCode = 102;
            } else if (!verifyPurchase(purchase)) {
                error = new Exception("EError purchasing. Authenticity verification failed.");
                resultCode = 101;
            } else {
                Log.d(TAG, "Purchase successful." + purchase);
                resultCode = 100;
                converted = convertPurchase(purchase);
            }
            listener.onPurchaseFinished(converted, resultCode, error);
        }
    };

    /**
     * No setup happens here; the helper is built from the application context and the given key,
     * and setup waits for the first disconnect.
     */
    public GooglePurchaseProvider(Activity activity, String publicKey, boolean debug, String... skus) {
        Collections.addAll(this.skus, skus);
        this.activity = activity;
        helper = new IabHelper(activity.getApplicationContext(), publicKey);
        helper.enableDebugLogging(debug);
    }

    private void setup(final boolean queryInventory) {
        helper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    String error = "failed to setup api";
                    if (activity != null) {
                        error = activity.getString(R.string.billing_api_setup_failed);
                    }
                    // Setup failure is reported as a product-load error with an empty list, and
                    // setupDone stays false.
                    listener.onProductsLoaded(new ArrayList<>(),
                            new Exception(error));
                    return;
                }

                if (helper == null) return;
                setupDone = true;
                if (queryInventory) {
                    helper.queryInventoryAsync(true, setupListener);
                }
            }
        });
    }

    private boolean verifyPurchase(Purchase purchase) {
        return true;
    }

    private com.dalnefen.billing.model.Purchase convertPurchase(Purchase purchase) {
        com.dalnefen.billing.model.Purchase result = new com.dalnefen.billing.model.Purchase();
        result.orderId = purchase.getOrderId();
        result.payload = purchase.getPayload();
        result.sku = purchase.getSku();
        result.store = "GOOGLE";
        result.purchaseTime = purchase.getPurchaseTime();
        result.valid = true;
        return result;
    }

    @Override
    public void disconnect() {
        if (setupDone) {
            helper.queryInventoryAsync(true, setupListener);
        } else {
            setup(true);
        }
    }

    @Override
    public void setPendingSku(String pendingSku) {
        // Before setup completes the request is dropped silently: no purchase starts and the
        // listener is not called.
        if (setupDone) {
            super.setPendingSku(pendingSku);
            helper.launchPurchaseFlow(activity, pendingSku, 10001, purchaseListener, "");
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
        // Only RESULT_OK results reach the helper; any other result code returns false without
        // touching it.
        if (resultCode == Activity.RESULT_OK) {
            // Read into a local once so the null check and the call see the same reference.
            IabHelper helper = this.helper;
            if (helper != null) {
                if (helper.handleActivityResult(requestCode, resultCode, (Intent) data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        helper.queryInventoryAsync(setupListener);
    }
}
