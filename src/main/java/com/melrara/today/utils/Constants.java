package com.melrara.today.utils;

/**
 * App-wide flags.
 */
public class Constants {

    /**
     * True while one of the app's screens is shown; push handlers then broadcast to the home screen
     * and toast instead of posting a system notification.
     */
    public static boolean APP_IN_FORGROUND = false;
}
