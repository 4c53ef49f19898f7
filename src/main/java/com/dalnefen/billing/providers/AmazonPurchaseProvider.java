/*
 * Adapts Amazon in-app purchasing to the shared BillingClient callbacks. The constructor registers
 * one PurchasingListener whose callbacks receive asynchronous product, purchase and
 * purchase-update responses, convert them to the library's ProductDetails or Purchase models, and
 * pass them to the inherited listener, with an Exception built from a localized string when the
 * status is not successful. disconnect and setPendingSku start the history and purchase requests
 * only after StoreChecker reports the store available; otherwise they report a setup failure at
 * once.
 */
package com.dalnefen.billing.providers;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dalnefen.billing.BillingClient;
import com.dalnefen.billing.R;
import com.dalnefen.billing.StoreChecker;
import com.dalnefen.billing.model.ProductDetails;
import com.dalnefen.billing.model.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmazonPurchaseProvider extends BillingClient {
    private static final String TAG = "a";
    /**
     * Used only to load localized error messages for the Exceptions passed to the listener.
     */
    private Context context;
    /**
     * Asked before each request whether the store is available; it is created after the listener
     * is registered.
     */
    private StoreChecker helper;

    /**
     * The anonymous listener reads context and the inherited listener field, so listener must be
     * set before the first response arrives; the three callbacks that report results call it
     * without a null check.
     */
    public AmazonPurchaseProvider(Context context, String publicKey, boolean debug, String... skus) {
        this.context = context;
        PurchasingListener purchasingListener = new PurchasingListener() {
            @Override
            public void onProductDataResponse(ProductDataResponse productDataResponse) {
                Log.d(TAG, "onProductDataResponse() called with: productDataResponse = [" + productDataResponse + "]");
                final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
                // products starts empty and is filled only on SUCCESSFUL, so a failed request
                // still passes an empty list, never null, along with its error.
                List<ProductDetails> products = new ArrayList<>();
                Exception error = null;
                switch (status) {
                    case SUCCESSFUL:
                        Log.d(TAG, "onProductDataResponse: SUCCESS");
                        final Map<String, Product> productData = productDataResponse.getProductData();
                        for (final String key : productData.keySet()) {
                            final Product product = productData.get(key);
                            products.add(convertProduct(product));
                            //Here you can get information like localized Prices via product.getPrice()
                        }
                        break;
                    case FAILED:
                        Log.d(TAG, "onProductDataResponse: FAILED");
                        error = new Exception(context.getString(R.string.billing_api_request_failed));
                        break;
                    case NOT_SUPPORTED:
                        Log.d(TAG, "onProductDataResponse: NOT_SUPPORTED");
                        error = new Exception(context.getString(R.string.billing_api_not_supported));
                        break;
                }
                // One listener call per response; error is set after the FAILED and NOT_SUPPORTED
                // branches and stays null after SUCCESSFUL.
                listener.onProductsLoaded(products, error);
            }

            @Override
            public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
                Log.d(TAG, "onPurchaseResponse() called with: purchaseResponse = [" + purchaseResponse + "]");
                final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
                Purchase purchase = null;
                // Defaults to 102, so a status matching no case reports 102 with neither a
                // purchase nor an error.
                int response = 102;
                Exception error = null;
                switch (status) {
                    case SUCCESSFUL:
                        // Only SUCCESSFUL yields a Purchase, and only it reports 100.
                        final Receipt rc = purchaseResponse.getReceipt();
                        purchase = convertReceipt(rc);
                        response = 100;
                        break;
                    case ALREADY_PURCHASED:
                        // ALREADY_PURCHASED reports 101 with a null purchase and a null error, so
                        // the caller sees neither data nor a failure.
                        response = 101;
                        break;
                    case INVALID_SKU:
                        error = new Exception(context.getString(R.string.billing_api_invalid_item_requested));
                        response = 102;
                        break;
                    case FAILED:
                        error = new Exception(context.getString(R.string.billing_api_purchase_failed));
                        response = 102;
                        break;
                    case NOT_SUPPORTED:
                        error = new Exception(context.getString(R.string.billing_api_not_supported));
                        response = 102;
                        break;
                }
                listener.onPurchaseFinished(purchase, response, error);
            }

            @Override
            public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
                Log.d(TAG, "onPurchaseUpdatesResponse() called with: purchaseUpdatesResponse = [" + purchaseUpdatesResponse + "]");
                final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
                List<Purchase> purchases = new ArrayList<>();
                Exception error = null;
                switch (status) {
                    case SUCCESSFUL:
                        Log.d(TAG, "onPurchaseUpdatesResponse: SUCCESS");
                        // Each receipt in this page is converted, and every converted Purchase is
                        // marked valid.
                        for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                            purchases.add(convertReceipt(receipt));
                        }
                        //More data fetching when more data is available
                        if (purchaseUpdatesResponse.hasMore()) {
                            // Passing false continues from the last returned position instead of
                            // restarting; the next page comes back through this same method, so
                            // the listener gets one call per page, each holding only that page's
                            // purchases.
                            PurchasingService.getPurchaseUpdates(false);
                        }
                        break;
                    case FAILED:
                        Log.d(TAG, "onPurchaseUpdatesResponse: FAILED");
                        error = new Exception(context.getString(R.string.billing_api_request_failed));
                        break;
                    case NOT_SUPPORTED:
                        Log.d(TAG, "onPurchaseUpdatesResponse: NOT_SUPPORTED");
                        error = new Exception(context.getString(R.string.billing_api_not_supported));
                        break;
                }
                listener.onPurchasesLoaded(purchases, error);
            }

            @Override
            public void onUserDataResponse(final UserDataResponse userDataResponse) {
                Log.d(TAG, "onUserDataResponse() called with: userDataResponse = [" + userDataResponse + "]");
            }
        };
        // Registration uses the application context; the context passed in is kept only for
        // strings.
        PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
        helper = new StoreChecker(context);
    }

    private ProductDetails convertProduct(Product product) {
        ProductDetails result = new ProductDetails();
        result.productId = product.getSku();
        result.title = product.getDescription();
        result.price = product.getPrice();
        result.description = product.getTitle();
        return result;
    }

    private Purchase convertReceipt(Receipt receipt) {
        Purchase result = new Purchase();
        result.orderId = receipt.getReceiptId();
        // payload keeps the whole receipt as a JSON string, and purchaseTime is milliseconds since
        // the epoch taken from the purchase Date.
        result.payload = receipt.toJSON().toString();
        result.sku = receipt.getSku();
        result.store = "AMAZON";
        result.purchaseTime = receipt.getPurchaseDate().getTime();
        result.valid = true;
        return result;
    }

    /**
     * Purchases here complete through the listener callbacks, so no activity result is ever
     * claimed.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Object data) {
        //unused
        return false;
    }

    @Override
    public void disconnect() {
        if (helper.isAmazonAvailable()) {
            // Requests the full purchase history (reset true); the results arrive in
            // onPurchaseUpdatesResponse, possibly over several pages.
            PurchasingService.getPurchaseUpdates(true);
        } else {
            // Unlike the callbacks, this path passes a null list rather than an empty one.
            listener.onPurchasesLoaded(null,
                    new Exception(context.getString(R.string.billing_api_setup_failed)));
        }
    }

    @Override
    public void setPendingSku(String pendingSku) {
        if (helper.isAmazonAvailable()) {
            // The SKU is recorded through the base class before the purchase starts; the outcome
            // arrives in onPurchaseResponse.
            super.setPendingSku(pendingSku);
            PurchasingService.purchase(pendingSku);
        } else {
            // Store unavailable: fails at once with 102 and a setup-failed error, without
            // contacting the service.
            listener.onPurchaseFinished(null,
                    102,
                    new Exception(context.getString(R.string.billing_api_setup_failed)));
        }
    }
}
