package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (crash reports): registered with Fabric.with; the user tags
 * are accepted and kept nowhere, as there is no report service.
 */
public class Crashlytics extends Kit {

    public static void setUserName(String name) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
