package com.dalnefen.billing.providers.google;

import java.util.HashMap;
import java.util.Map;

/**
 * The items that the user owns, by SKU, as an inventory query found them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
