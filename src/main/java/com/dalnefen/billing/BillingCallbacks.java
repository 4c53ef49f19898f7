/*
 * Declares how PurchaseManager reports owned purchases, errors, purchase outcomes and changes in
 * loading state back to its caller.
 */
package com.dalnefen.billing;

import java.util.List;

import com.dalnefen.billing.model.Purchase;

public interface BillingCallbacks {

    interface Callback {

        void onOwnedPurchases(List<Purchase> purchases);

        void onError2(Exception e);

        void onPurchaseResult(String sku, String orderId, Exception e);

        void onLoadingChanged(boolean loading);
    }
}
