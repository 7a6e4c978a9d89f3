package com.facebook;

import android.content.Context;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: keeps the application context (see StandIns) where
 * AccessToken keeps the current token.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        StandIns.capture(context);
    }
}
