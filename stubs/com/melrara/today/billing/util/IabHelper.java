/*
 * Stand-in for the Play billing helper (IabHelper), whose billing service can't be had here.
 * Setup succeeds, the inventory holds the products asked for with the stand-in descriptions and
 * prices below, and every purchase answers unpaid: the flow reports a user cancel with no
 * Purchase. Listeners are called on the main thread.
 */
package com.melrara.today.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_USER_CANCELLED = -1005;

    /** Stand-in data: description and price of the n-th product asked for. */
    private static final String[][] PRODUCTS = {
            {"1 crédit", "0,99 €"}, {"5 crédits", "3,99 €"}, {"10 crédits", "6,99 €"}};

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The key would verify the store's signatures; the stand-in receives none. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (int i = 0; i < moreSkus.size(); i++) {
            String[] product = PRODUCTS[i];
            inventory.addSkuDetails(new SkuDetails(moreSkus.get(i), product[0], product[1]));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
            }
        });
    }

    /** No store screen can be shown, so the flow ends at once. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
            }
        });
    }

    /** The flow starts no activity (see launchPurchaseFlow), so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consuming a purchase succeeds; it grants nothing. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    /** Drops the callbacks not yet delivered. */
    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
