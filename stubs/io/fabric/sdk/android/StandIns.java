package io.fabric.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Not a vendor class: the helper shared by the SDK stand-ins in stubs/. It keeps the application
 * context handed to the first entry point the app calls (Fabric.with, FacebookSdk.sdkInitialize,
 * Branch.getAutoInstance; LoginButton too), which the stand-ins that get no context of their own
 * (Digits, AccessToken, FirebaseInstanceId) use. A stand-in setting is a meta-data entry of the
 * manifest's application; a Java system property of the same name overrides it.
 */
public final class StandIns {

    private static Context app;

    private StandIns() {
    }

    public static void capture(Context context) {
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context context() {
        return app;
    }

    /**
     * Null when the setting is neither a system property nor a meta-data entry.
     */
    public static String setting(String name) {
        String value = System.getProperty(name);
        if (value != null || app == null) {
            return value;
        }
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object found = meta == null ? null : meta.get(name);
            return found == null ? null : found.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
