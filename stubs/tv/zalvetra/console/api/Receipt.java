// Stand-in for the console SDK (tv.zalvetra.console.api): a receipt for an owned product, under the
// obfuscated member names the app's code uses. Written from its callers; not the SDK's code.
package tv.zalvetra.console.api;

import java.util.Date;

public class Receipt {
    private final String identifier;
    private final Date purchaseDate;
    private final String orderId;
    private final String payload;

    Receipt(String identifier, Date purchaseDate, String orderId, String payload) {
        this.identifier = identifier;
        this.purchaseDate = purchaseDate;
        this.orderId = orderId;
        this.payload = payload;
    }

    /** The product id. */
    public String a() {
        return identifier;
    }

    /** When the product was bought. */
    public Date b() {
        return purchaseDate;
    }

    /** The order id. */
    public String c() {
        return orderId;
    }

    /** The developer payload. */
    public String d() {
        return payload;
    }
}
