// Stand-in for the console SDK (tv.zalvetra.console.api): a product to ask the store about or to
// buy. Written from its callers; not the SDK's code.
package tv.zalvetra.console.api;

public class Purchasable {
    final String productId;

    public Purchasable(String productId) {
        this.productId = productId;
    }
}
