package com.melrara.today.utils;

/**
 * App-wide flags.
 */
public class Constants {

    /**
     * Set in onResume and cleared in onStop by the home, profile (ChoiceActivity), full-screen
     * pictures, intro and contact screens only. The screen left stops after the next one resumes,
     * so moving between two of them leaves it false, and the other screens (chat, settings, ...)
     * leave it as it is. While true, push handlers broadcast to the home screen and toast instead
     * of posting a system notification.
     */
    public static boolean APP_IN_FORGROUND = false;
}
