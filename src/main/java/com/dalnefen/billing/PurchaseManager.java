/*
 * Sits between a BillingClient and the app's callback, and keeps the list of owned purchases in
 * memory. The constructor installs a listener on the client. When purchases load, the listener
 * replaces the list, persists it through the ReceiptStore and reports it; purchase results are
 * turned into onPurchaseResult calls and appended to the list. purchase() answers from that list
 * when the sku is already owned, and otherwise records the sku on the client as pending.
 */
package com.dalnefen.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.dalnefen.billing.model.ProductDetails;
import com.dalnefen.billing.model.Purchase;

public class PurchaseManager {

    private static final String TAG = "d";

    private final BillingClient billingClient;
    private final BillingCallbacks.Callback callback;
    /**
     * Replaced outright by each purchases load, including by a null list when the load reports
     * one.
     */
    private List<Purchase> purchases = new ArrayList<>();
    /**
     * True only after the most recent load finished without an exception.
     */
    private boolean loaded;

    public PurchaseManager(BillingClient billingClient, final ReceiptStore receiptStore,
            final BillingCallbacks.Callback callback) {
        this.billingClient = billingClient;
        this.callback = callback;
        this.billingClient.setListener(new BillingClient.BillingListener() {
            @Override
            public void onPurchasesLoaded(List<Purchase> ownedPurchases, Exception e) {
                Log.e(TAG, "onReceiptsLoaded: " + Log.getStackTraceString(e));
                purchases = ownedPurchases;
                // An error on a later load resets this to false, even if an earlier load
                // succeeded.
                loaded = e == null;
                if (e == null) {
                    // The stored receipts are wiped and rewritten only on success, so a failed
                    // load leaves the previous receipts on disk.
                    receiptStore.clear();
                    receiptStore.save(ownedPurchases);
                    Log.d(TAG, "owned items: " + (ownedPurchases != null ? ownedPurchases.size() : "0"));
                    callback.onOwnedPurchases(ownedPurchases);
                } else {
                    callback.onError2(e);
                }
            }

            @Override
            public void onPurchaseFinished(Purchase purchase, int status, Exception e) {
                // Loading is switched off before the status is examined, so a status other than
                // 100, 101 or 102 only clears the loading state.
                callback.onLoadingChanged(false);
                // 100: purchase succeeded, 101 and 102: purchase failed
                switch (status) {
                    case 101:
                    case 102:
                        // The failure is wrapped in a new Exception, so the callback always
                        // receives a non-null error, with e as its cause.
                        callback.onPurchaseResult(null, null, new Exception(e));
                        break;
                    case 100:
                        // The sku comes from the pendingSku that purchase() stored on the client,
                        // not from the Purchase object.
                        callback.onPurchaseResult(billingClient.pendingSku, purchase.orderId, null);
                        // The new purchase is added to the in-memory list only; it reaches the
                        // ReceiptStore on the next successful load.
                        purchases.add(purchase);
                        callback.onOwnedPurchases(purchases);
                        break;
                }
            }

            @Override
            public void onProductsLoaded(List<ProductDetails> products, Exception e) {
                Log.d(TAG, "onProductsLoaded() : products = [" + products + "], e = [" + e + "]");
                if (e != null) {
                    callback.onError2(e);
                }
            }
        });
    }

    /**
     * Linear scan that returns the first purchase whose sku equals purchaseId, or null if none
     * does. Each stored purchase needs a non-null sku.
     */
    private Purchase findPurchase(String purchaseId) {
        for (Purchase purchase : purchases) {
            if (purchase.sku.equals(purchaseId)) {
                return purchase;
            }
        }
        return null;
    }

    public void disconnect() {
        billingClient.disconnect();
    }

    /**
     * Loading is turned on first. For an owned sku it is turned off at once and the result is
     * reported with the stored orderId; otherwise it stays on until onPurchaseFinished runs.
     */
    public void purchase(String sku) {
        callback.onLoadingChanged(true);
        Purchase purchase = findPurchase(sku);
        if (purchase != null) {
            callback.onLoadingChanged(false);
            callback.onPurchaseResult(sku, purchase.orderId, null);
            // The client is disconnected right after an already-owned sku is reported.
            disconnect();
        } else {
            // Nothing else happens here; the outcome arrives later through the listener's
            // onPurchaseFinished.
            billingClient.setPendingSku(sku);
        }
    }

    /**
     * Passes the result straight to the client and returns the client's answer unchanged.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
       return billingClient.handleActivityResult(requestCode, resultCode, data);
    }
}
