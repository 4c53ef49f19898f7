// Stand-in for the console SDK (tv.zalvetra.console.api): the result of a purchase, under the
// obfuscated name the app's code uses. Written from its callers; not the SDK's code.
package tv.zalvetra.console.api;

public class h {
    private final String orderId;
    private final String productId;
    private final String payload;

    h(String orderId, String productId, String payload) {
        this.orderId = orderId;
        this.productId = productId;
        this.payload = payload;
    }

    /** The order id. */
    public String a() {
        return orderId;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    /** The developer payload. */
    public String c() {
        return payload;
    }
}
