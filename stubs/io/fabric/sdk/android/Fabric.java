package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric (crash reporting and analytics kits): with() keeps the application context
 * (see StandIns) and the kits, after which isInitialized() is true. Nothing is sent anywhere.
 */
public class Fabric {

    private static final List<Kit> kits = new ArrayList<>();
    private static boolean initialized;

    public static void with(Context context, Kit... newKits) {
        StandIns.capture(context);
        kits.clear();
        kits.addAll(Arrays.asList(newKits));
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The registered kit of that class, or null.
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
