/*
 * Stand-in for the Play billing helper (IabHelper), whose billing service can't be had here.
 * Setup succeeds, the inventory holds the products asked for with the stand-in descriptions and
 * prices below, and every purchase answers unpaid: the flow reports a user cancel with no
 * Purchase. Only a test may set testPaid. Listeners are called on the main thread.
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

    /**
     * Tests only; no app code sets it. When true, a purchase flow reports a Purchase (unsigned,
     * see Purchase) to the listener instead of a user cancel, so that the app's receipt check
     * runs. Nothing is granted here.
     */
    public static boolean testPaid;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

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
        mContext = ctx.getApplicationContext();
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
            String[] product = PRODUCTS[i % PRODUCTS.length];
            inventory.addSkuDetails(new SkuDetails(moreSkus.get(i), product[0], product[1]));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
            }
        });
    }

    /** No store screen can be shown, so the flow ends at once (see handleActivityResult). */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchase();
            }
        });
    }

    /** Claims a result only while a flow started with that request code is pending. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        finishPurchase();
        return true;
    }

    private void finishPurchase() {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null) {
            return;
        }
        mPurchaseListener = null;
        if (testPaid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK),
                    new Purchase(mContext.getPackageName(), mPurchasingSku, System.currentTimeMillis()));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
        }
    }

    /** Consuming a purchase this helper reported succeeds; it grants nothing. */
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
        mPurchaseListener = null;
    }
}
