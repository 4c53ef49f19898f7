/*
 * Holds one store purchase and converts it to and from a JSON object with the keys id, time, sku,
 * payload, store, valid and signature. Only signature is optional when parsing.
 */
package com.dalnefen.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public String orderId;
    public long purchaseTime;
    public String sku;
    public String payload;
    public String signature;
    public String store;
    public boolean valid;

    public Purchase() {
    }

    /**
     * The parameter order puts signature last, unlike the field order.
     */
    public Purchase(String orderId, long purchaseTime, String sku, String payload, String store, boolean valid, String signature) {
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.sku = sku;
        this.payload = payload;
        this.store = store;
        this.valid = valid;
        this.signature = signature;
    }

    /**
     * getString, getLong and getBoolean throw JSONException when a key is missing or cannot be
     * converted, so every key except signature is required.
     */
    public static Purchase fromJson(String purchaseJson) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        String orderId = json.getString("id");
        long time = json.getLong("time");
        String sku = json.getString("sku");
        String payload = json.getString("payload");
        String store = json.getString("store");
        boolean valid = json.getBoolean("valid");
        // Stays null when the key is absent, so a purchase saved without a signature reads back
        // with null.
        String signature = null;
        try {
            signature = json.getString("signature");
        } catch (Exception ignore) {
            // the signature is optional
        }
        return new Purchase(orderId, time, sku, payload, store, valid, signature);
    }

    /**
     * Android's JSONObject.put drops the key when the value is null. For example, a null signature
     * is simply left out, while a null orderId leaves out "id" and makes fromJson fail later.
     */
    public static String toJson(Purchase purchase) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", purchase.orderId);
        json.put("time", purchase.purchaseTime);
        json.put("sku", purchase.sku);
        json.put("payload", purchase.payload);
        json.put("store", purchase.store);
        json.put("valid", purchase.valid);
        try {
            json.put("signature", purchase.signature);
        } catch (Exception ignore) {
            // the signature is optional
        }
        return json.toString();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Purchase purchase = (Purchase) o;

        if (!orderId.equals(purchase.orderId)) return false;
        if (!payload.equals(purchase.payload)) return false;
        if (!sku.equals(purchase.sku)) return false;
        if (!store.equals(purchase.store)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = orderId.hashCode();
        result = 31 * result + (int) (purchaseTime ^ (purchaseTime >>> 32));
        result = 31 * result + sku.hashCode();
        result = 31 * result + payload.hashCode();
        result = 31 * result + store.hashCode();
        result = 31 * result + (valid ? 1 : 0);
        return result;
    }
}
