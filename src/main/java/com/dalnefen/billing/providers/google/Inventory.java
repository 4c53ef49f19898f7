package com.dalnefen.billing.providers.google;

/**
 * The items that the user owns, by SKU, as an inventory query found them.
 */
public interface Inventory {

    /**
     * Looks up an owned item by its SKU, as the query found it.
     */
    Purchase getPurchase(String sku);
}
