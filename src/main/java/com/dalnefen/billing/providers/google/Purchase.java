package com.dalnefen.billing.providers.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its purchase data (JSON) and signature.
 */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String payload;
    private final String signature;

    public Purchase(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.payload = json.optString("developerPayload");
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "Purchase(sku " + sku + ", order " + orderId + ", signed " + (signature != null) + ")";
    }
}
