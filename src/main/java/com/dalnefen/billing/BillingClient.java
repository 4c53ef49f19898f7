/*
 * Base for store clients: it holds the one BillingListener and the sku of the purchase in
 * progress, and subclasses supply disconnecting and activity-result handling. Calling setListener
 * again replaces the earlier listener.
 */
package com.dalnefen.billing;

import java.util.List;

import com.dalnefen.billing.model.ProductDetails;
import com.dalnefen.billing.model.Purchase;

public abstract class BillingClient {
    /**
     * PurchaseManager reads this field directly when a status-100 result arrives, so it must be
     * set before the purchase finishes.
     */
    protected String pendingSku;
    protected BillingListener listener;

    public abstract void disconnect();

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    public void setPendingSku(String sku) {
        pendingSku = sku;
    }

    /**
     * Returns whether the client consumed the result, so callers can pass unhandled results on.
     */
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Object data);

    public interface BillingListener {
        void onPurchaseFinished(Purchase purchase, int status, Exception e);

        void onPurchasesLoaded(List<Purchase> purchases, Exception e);

        void onProductsLoaded(List<ProductDetails> products, Exception e);
    }
}
