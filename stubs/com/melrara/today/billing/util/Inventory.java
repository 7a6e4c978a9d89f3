/*
 * Stand-in for the Play billing helper's Inventory: the details of the queried products. It holds
 * no owned purchases, as the billing stand-in never sells anything.
 */
package com.melrara.today.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    /** Null for a product that was not queried. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
