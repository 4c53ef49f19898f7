// Stand-in for Amazon in-app purchasing: the receipt of a purchase. The stand-in store makes
// none; a test builds the ones it owns (PurchasingService.setOwnedReceipts).
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class Receipt {
    private final String receiptId;
    private final String sku;
    private final Date purchaseDate;

    public Receipt(String receiptId, String sku, Date purchaseDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.purchaseDate = purchaseDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("purchaseDate", purchaseDate.getTime());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
