package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: the base of what Fabric.with registers (Crashlytics, TwitterCore,
 * Digits).
 */
public abstract class Kit {
}
