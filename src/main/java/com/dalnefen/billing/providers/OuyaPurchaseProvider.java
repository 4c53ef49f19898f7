/*
 * Routes BillingClient calls through the object that d_2.a() returns, for the SKUs given to the
 * constructor. The first disconnect runs setup, which hands the facade an options Bundle with a
 * developer id string and key bytes from the app's assets, sets setupDone, requests details for
 * every SKU and then calls disconnect again to request receipts. Replies come back through the a
 * overloads of anonymous g objects, which convert Product, Receipt and h values into the library's
 * models or build an Exception, then call the inherited listener.
 */
package com.dalnefen.billing.providers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalnefen.billing.BillingClient;
import com.dalnefen.billing.R;
import com.dalnefen.billing.model.ProductDetails;
import com.dalnefen.billing.model.Purchase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.zalvetra.console.api.Product;
import tv.zalvetra.console.api.Purchasable;
import tv.zalvetra.console.api.Receipt;
import tv.zalvetra.console.api.d_2;
import tv.zalvetra.console.api.g;
import tv.zalvetra.console.api.h;

public class OuyaPurchaseProvider extends BillingClient {
    /**
     * Replaced by the raw list from each successful product query.
     */
    private List<Product> products = new ArrayList<>();
    private Activity activity;
    private d_2 ouyaFacade;
    /**
     * Built once by buildOptions and reused, so the key file is read at most once per instance.
     */
    private Bundle cachedBundle;
    private String[] skus;
    /**
     * Both failure paths report a null list: the no-argument a with a request-failed message, the
     * three-argument a with errorMessage unchanged; the collection overload converts each receipt.
     */
    private g<Collection<Receipt>> receiptsCallback = new g<Collection<Receipt>>() {
        @Override
        public void a() {
            listener.onPurchasesLoaded(null, new Exception(activity.getString(R.string.billing_api_request_failed)));
        }

        @Override
        public void a(int errorCode, String errorMessage, Bundle optionalData) {
            listener.onPurchasesLoaded(null, new Exception(errorMessage));
        }

        @Override
        public void a(Collection<Receipt> o) {
            List<Purchase> receiptsForListener = new ArrayList<>();
            for (Receipt receipt : o) {
                receiptsForListener.add(convertReceipt(receipt));
            }
            listener.onPurchasesLoaded(receiptsForListener, null);
        }
    };
    private boolean setupDone;

    /**
     * Keeps the varargs array itself; the facade is not used until the first disconnect runs
     * setup.
     */
    public OuyaPurchaseProvider(Activity activity, String publicKey, boolean debug, String... skus) {
        this.skus = skus;
        this.activity = activity;
        ouyaFacade = d_2.a();
    }

    private ProductDetails convertProduct(Product product) {
        ProductDetails result = new ProductDetails();
        result.productId = product.a();
        result.title = product.d();
        result.price = product.c();
        result.description = product.b();
        return result;
    }

    private Purchase convertReceipt(Receipt receipt) {
        Purchase result = new Purchase();
        result.orderId = receipt.c();
        result.payload = receipt.d();
        result.sku = receipt.a();
        result.store = "OUYA";
        result.purchaseTime = receipt.b().getTime();
        result.valid = true;
        return result;
    }

    /**
     * purchaseTime is the device clock at conversion, since nothing in h is read for a time here.
     */
    private Purchase convertPurchase(h purchase) {
        Purchase result = new Purchase();
        result.orderId = purchase.a();
        result.payload = purchase.c();
        result.sku = purchase.b();
        result.store = "OUYA";
        result.purchaseTime = new Date().getTime();
        result.valid = true;
        return result;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
        Log.d("OuyaPurchaseProvider", "handleResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // data is cast to Intent, so any other object throws ClassCastException; the facade's
        // boolean is returned unchanged.
        return ouyaFacade.a(requestCode, resultCode, (Intent) data);
    }

    private void setup(boolean queryReceipts) {
        try {
            ouyaFacade.a(activity, buildOptions());
            // setupDone is set before the follow-up calls so the disconnect below takes the
            // receipts branch instead of calling setup again.
            this.setupDone = true;
            // The SKU array goes through a HashSet, dropping duplicates before products are
            // requested.
            queryProducts(new HashSet<>(Arrays.asList(skus)));
            if (queryReceipts) {
                disconnect();
            }
        } catch (Exception e) {
            // Any exception from the facade call, the product request or the receipts request
            // lands here, clears setupDone so the next disconnect retries, and reports a null list
            // with a setup-failed error.
            setupDone = false;
            listener.onPurchasesLoaded(null, new Exception(activity.getString(R.string.billing_api_setup_failed)));
        }
    }

    private Bundle buildOptions() {
        if (cachedBundle != null) return cachedBundle;
        cachedBundle = new Bundle();
        cachedBundle.putString("tv.zalvetra.developer_id", activity.getString(R.string.ouya_developer_id));
        cachedBundle.putByteArray("tv.zalvetra.developer_public_key", readPublicKey());
        return cachedBundle;
    }

    private byte[] readPublicKey() {
        try {
            InputStream is = activity.getAssets().open("ouya.der");
            // The buffer is sized from available() and filled by a single read; on any exception
            // the error is logged and null goes into the Bundle.
            byte[] point = new byte[is.available()];
            is.read(point);
            is.close();
            return point;
        } catch (Exception e) {
            Log.e("OuyaPurchaseProvider", Log.getStackTraceString(e), e);
            return null;
        }
    }

    @Override
    public void disconnect() {
        if (setupDone) {
            ouyaFacade.a(activity, receiptsCallback);
        } else {
            setup(true);
        }
    }

    @Override
    public void setPendingSku(String pendingSku) {
        if (setupDone) {
            // Unlike the other providers, the SKU is not recorded through the base class here.
            Purchasable purchasable = new Purchasable(pendingSku);
            ouyaFacade.a(activity, purchasable, new g<h>() {
                @Override
                public void a() {
                    // The no-argument overload reports 101 with a request-failed error, the
                    // three-argument one 102 with the purchase-failed text joined to errorMessage
                    // by a colon, and the h overload 100 with the converted purchase.
                    listener.onPurchaseFinished(null,
                            101,
                            new Exception(activity.getString(R.string.billing_api_request_failed)));
                }

                @Override
                public void a(int errorCode, String errorMessage, Bundle optionalData) {
                    listener.onPurchaseFinished(null,
                            102,
                            new Exception(activity.getString(R.string.billing_api_purchase_failed) + ":" + errorMessage));
                }

                @Override
                public void a(h purchaseInfo) {
                    listener.onPurchaseFinished(convertPurchase(purchaseInfo), 100, null);
                }
            });
        } else {
            // Not set up: fails at once with 102; unlike disconnect, no setup is attempted.
            listener.onPurchaseFinished(null,
                    102,
                    new Exception(activity.getString(R.string.billing_api_setup_failed)));
        }
    }

    public void queryProducts(Set<String> skus) {
        Log.d("OuyaPurchaseProvider", "getProducts() called with: skus = [" + skus + "]");
        List<Purchasable> requestedPurchasables = new ArrayList<>();
        for (String sku : skus) {
            requestedPurchasables.add(new Purchasable(sku));
        }
        ouyaFacade.a(activity, requestedPurchasables, new g<List<Product>>() {
            @Override
            public void a() {
                // Only logged; the listener is never called on this path, so a caller waiting for
                // products gets no answer.
                Log.d("OuyaPurchaseProvider", "onCancel() called");

            }

            @Override
            public void a(int errorCode, String errorMessage, Bundle optionalData) {
                Log.e("OuyaPurchaseProvider", "onFailure: " + "[errorCode: " + errorCode + "]" + "[message: " + errorMessage + "]");
                // The error code is appended directly after the localized text with no separator,
                // then a colon and the message; the list passed is null.
                listener.onProductsLoaded(null, new Exception(activity.getString(R.string.billing_api_request_failed) + errorCode + ": " + errorMessage));

            }

            @Override
            public void a(List<Product> products) {
                Log.d("OuyaPurchaseProvider", "onSuccess() called with: products = [" + products + "]");
                OuyaPurchaseProvider.this.products = products;
                List<ProductDetails> result = new ArrayList<>();
                for (Product product : products) {
                    result.add(convertProduct(product));
                }
                listener.onProductsLoaded(result, null);
            }
        });
    }
}
