// Stand-in for Amazon in-app purchasing. There is no Amazon store here, so it answers unpaid:
// the user owns nothing and no purchase succeeds. Only a test's own call, setOwnedReceipts, gives
// the user purchases: those are listed by getPurchaseUpdates, and buying one of those SKUs
// answers SUCCESSFUL with its receipt. Answers reach the registered listener on the main Looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchasingService {
    private static PurchasingListener listener;
    private static List<Receipt> ownedReceipts = new ArrayList<>();

    /**
     * For tests: the receipts the user owns; none by default.
     */
    public static void setOwnedReceipts(Receipt... receipts) {
        ownedReceipts = new ArrayList<>(Arrays.asList(receipts));
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * Here reset is ignored and every owned receipt comes in one page. Amazon's method also
     * returns a RequestId; this one returns nothing.
     */
    public static void getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<>(ownedReceipts), false);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(response);
            }
        });
    }

    public static void purchase(String sku) {
        Receipt owned = null;
        for (Receipt receipt : ownedReceipts) {
            if (receipt.getSku().equals(sku)) {
                owned = receipt;
            }
        }
        final PurchaseResponse response = owned != null
                ? new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, owned)
                : new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
    }

    private static void post(Runnable answer) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
