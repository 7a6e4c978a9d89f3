package io.fabric.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Not a vendor class: the helper shared by the SDK stand-ins in stubs/. It keeps the application
 * context handed to the entry points the app calls at its start (Fabric.with,
 * FacebookSdk.sdkInitialize, Branch.getAutoInstance) and gives the stand-ins that get no context
 * of their own (Digits, AccessToken, FirebaseInstanceId) its SharedPreferences. A stand-in
 * setting is a meta-data entry of the manifest's application; a Java system property of the same
 * name overrides it.
 */
public final class StandIns {

    private static Context app;

    private StandIns() {
    }

    public static void capture(Context context) {
        app = context.getApplicationContext();
    }

    public static SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Null when the setting is neither a system property nor a meta-data entry.
     */
    public static String setting(String name) {
        String value = System.getProperty(name);
        if (value != null) {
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
