/*
 * Billing client whose overrides do nothing: disconnect is empty, no activity result is claimed,
 * and any listener passed in is dropped.
 */
package com.dalnefen.billing.providers;

import com.dalnefen.billing.BillingClient;

public class NoOpPurchaseProvider extends BillingClient {
    @Override
    public void disconnect() {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
        return false;
    }

    @Override
    public void setListener(BillingListener listener) { }
}
