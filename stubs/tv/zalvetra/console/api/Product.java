// Stand-in for the console SDK (tv.zalvetra.console.api): a product of the store's catalogue, under
// the obfuscated member names the app's code uses. Written from its callers; not the SDK's code.
// The stand-in store knows no catalogue, so nothing makes one.
package tv.zalvetra.console.api;

public class Product {
    private final String identifier;
    private final String name;
    private final String formattedPrice;
    private final String description;

    Product(String identifier, String name, String formattedPrice, String description) {
        this.identifier = identifier;
        this.name = name;
        this.formattedPrice = formattedPrice;
        this.description = description;
    }

    /** The product id. */
    public String a() {
        return identifier;
    }

    /** The name. */
    public String b() {
        return name;
    }

    /** The price, formatted for display. */
    public String c() {
        return formattedPrice;
    }

    /** The description. */
    public String d() {
        return description;
    }
}
