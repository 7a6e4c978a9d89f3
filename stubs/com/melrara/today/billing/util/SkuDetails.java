/*
 * Stand-in for the Play billing helper's SkuDetails: a product's id, description and price.
 */
package com.melrara.today.billing.util;

public class SkuDetails {

    private final String sku;
    private final String description;
    private final String price;

    SkuDetails(String sku, String description, String price) {
        this.sku = sku;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
