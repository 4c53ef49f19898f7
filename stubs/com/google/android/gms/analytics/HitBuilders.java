// Stand-in for Google Play services (analytics): builders of hits, each a map of named values.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits here use plain keys such as "type", "category" and "price"; the hits Play services builds
 * use Measurement Protocol parameters instead, such as "&t", "&ec" and "&ip".
 */
public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ItemBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ItemBuilder() {
            hit.put("type", "item");
        }

        public ItemBuilder setTransactionId(String transactionId) {
            hit.put("transactionId", transactionId);
            return this;
        }

        public ItemBuilder setName(String name) {
            hit.put("name", name);
            return this;
        }

        public ItemBuilder setSku(String sku) {
            hit.put("sku", sku);
            return this;
        }

        public ItemBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public ItemBuilder setPrice(double price) {
            hit.put("price", String.valueOf(price));
            return this;
        }

        public ItemBuilder setQuantity(long quantity) {
            hit.put("quantity", String.valueOf(quantity));
            return this;
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            hit.put("currencyCode", currencyCode);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
