/*
 * Stand-in for the Play billing helper's Purchase: the purchase data JSON and its signature as the
 * store returns them. The stand-in helper reports none; only a test builds one.
 */
package com.melrara.today.billing.util;

import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;

    /** The signature is empty: the stand-in holds no store key, so the purchase is unsigned. */
    Purchase(String packageName, String sku, long purchaseTime) {
        this.originalJson = "{\"orderId\":" + JSONObject.quote("standin." + purchaseTime)
                + ",\"packageName\":" + JSONObject.quote(packageName)
                + ",\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseState\":0"
                + ",\"purchaseToken\":" + JSONObject.quote("standin." + sku + "." + purchaseTime) + "}";
        this.signature = "";
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
