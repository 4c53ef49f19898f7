package com.dalnefen.billing.providers.google;

/**
 * A purchase as the billing service reports it.
 */
public interface Purchase {

    /**
     * Order id, SKU, time and payload as the billing service reported them.
     */
    String getOrderId();

    String getSku();

    long getPurchaseTime();

    String getPayload();
}
