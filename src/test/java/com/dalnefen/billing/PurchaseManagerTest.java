/*
 * Checks PurchaseManager without a real store. The test builds the manager on a FakeClient and
 * then calls the client's listener itself, playing the store's load and purchase answers. It
 * checks the outcome in two places: in the receipts that SharedPrefsReceiptStore.containsSku
 * reports, and in what the Recorder callback captured.
 */
package com.dalnefen.billing;

import android.content.Context;

import com.dalnefen.billing.model.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The purchase rules that the app's locks rest on: what is owned, and when it stays owned. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    private static final String SKU = "full_program";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this Recorder's lists start empty
     * in every test.
     */
    private final Recorder callback = new Recorder();

    @Test
    public void ownedPurchasesAreStoredAndAFailedLoadKeepsThem() {
        FakeClient client = new FakeClient();
        new PurchaseManager(client, new SharedPrefsReceiptStore(context), callback);

        client.listener.onPurchasesLoaded(Collections.singletonList(purchase()), null);
        assertTrue(SharedPrefsReceiptStore.containsSku(context, SKU));

        // A failed load passes a null list with an exception. The receipt stays, and the error is
        // reported exactly once.
        client.listener.onPurchasesLoaded(null, new Exception("store down"));
        assertTrue(SharedPrefsReceiptStore.containsSku(context, SKU));
        assertEquals(1, callback.errors.size());

        // A successful load that lists no purchases is not a failure. It removes the stored
        // receipt.
        client.listener.onPurchasesLoaded(new ArrayList<Purchase>(), null);
        assertFalse(SharedPrefsReceiptStore.containsSku(context, SKU));
    }

    @Test
    public void ownedSkuAnswersAtOnceAndAFailedPurchaseAnswersWithAnError() {
        FakeClient client = new FakeClient();
        PurchaseManager manager = new PurchaseManager(client, new SharedPrefsReceiptStore(context), callback);
        client.listener.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(purchase())), null);

        // The SKU is already owned, so the manager answers at once with
        // "full_program/order-1/null". It starts no purchase flow, which leaves pendingSku null,
        // and it disconnects the client.
        manager.purchase(SKU);
        assertEquals(SKU + "/order-1/null", callback.results.get(0));
        assertNull(client.pendingSku);
        assertTrue(client.disconnected);

        manager.purchase("other");
        assertEquals("other", client.pendingSku);
        // A failed purchase with a null purchase arrives as "null/null/java.lang.Exception:
        // declined", because string concatenation turns null into "null".
        client.listener.onPurchaseFinished(null, 102, new Exception("declined"));
        assertTrue(callback.results.get(1).startsWith("null/null/java.lang.Exception"));
    }

    @Test
    public void unreadableStoredReceiptOwnsNothing() {
        // Puts a value that is not a receipt where, per this test, the store keeps receipts.
        // containsSku must then answer false and not throw.
        context.getSharedPreferences("thumbs.db", Context.MODE_PRIVATE).edit()
                .putStringSet("imageHash", Collections.singleton("not a receipt")).commit();

        assertFalse(SharedPrefsReceiptStore.containsSku(context, SKU));
    }

    private static Purchase purchase() {
        // Its order id, order-1, is the one the owned-SKU answer returns.
        return new Purchase("order-1", 1000L, SKU, "", "GOOGLE", true, null);
    }

    /**
     * Records whether disconnect was called and consumes no activity results.
     */
    private static class FakeClient extends BillingClient {
        boolean disconnected;

        @Override
        public void disconnect() {
            disconnected = true;
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
            return false;
        }
    }

    /**
     * Joins each purchase result as sku/orderId/exception, so a single string comparison checks
     * all three.
     */
    private static class Recorder implements BillingCallbacks.Callback {
        final List<Exception> errors = new ArrayList<>();
        final List<String> results = new ArrayList<>();

        @Override
        public void onOwnedPurchases(List<Purchase> purchases) {
        }

        @Override
        public void onError2(Exception e) {
            errors.add(e);
        }

        @Override
        public void onPurchaseResult(String sku, String orderId, Exception e) {
            results.add(sku + "/" + orderId + "/" + e);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
        }
    }
}
