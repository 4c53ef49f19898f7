// Stand-in for the console SDK (tv.zalvetra.console.api): the facade of the console store, under the
// obfuscated names the app's code uses. Written from its callers; not the SDK's code.
// This machine has no console store, so it answers unpaid: it knows no products, no receipt is
// owned and no purchase succeeds. Only a test's own call to setPurchased makes a product owned.
package tv.zalvetra.console.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class d_2 {
    private static d_2 instance;

    private final Map<String, Receipt> owned = new LinkedHashMap<String, Receipt>();

    /** The single facade. */
    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Takes the developer id and public key, which only the console's store would check. */
    public void a(Activity activity, Bundle developerInfo) {
    }

    /** Hands an activity result over; the stand-in starts no store screen, so it handles none. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Asks for the receipts of the owned products. */
    public void a(Activity activity, g<Collection<Receipt>> listener) {
        listener.a(new ArrayList<Receipt>(owned.values()));
    }

    /** Asks to buy a product: it succeeds only for a product that a test set as purchased. */
    public void a(Activity activity, Purchasable purchasable, g<h> listener) {
        Receipt receipt = owned.get(purchasable.productId);
        if (receipt == null) {
            listener.a(-1, "Not paid: there is no console store on this device", null);
        } else {
            listener.a(new h(receipt.c(), receipt.a(), receipt.d()));
        }
    }

    /** Asks for the products of the catalogue: the stand-in knows none. */
    public void a(Activity activity, List<Purchasable> purchasables, g<List<Product>> listener) {
        listener.a(new ArrayList<Product>());
    }

    /** For tests only: makes the product owned, as if the user had bought it. */
    public void setPurchased(String productId) {
        owned.put(productId, new Receipt(productId, new Date(), UUID.randomUUID().toString(), null));
    }
}
