package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Twitter SDK's TwitterCore kit: holds the auth config; getInstance() is the
 * kit registered with Fabric.with (null before).
 */
public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
