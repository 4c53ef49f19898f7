package com.dalnefen.billing;

import java.util.List;

import com.dalnefen.billing.model.Purchase;

/**
 * Persists the list of owned purchases; PurchaseManager calls clear and then save after each load
 * that succeeds.
 */
public interface ReceiptStore {

    void clear();

    void save(List<Purchase> purchases);
}
