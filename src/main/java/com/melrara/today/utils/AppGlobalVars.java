package com.melrara.today.utils;

import com.melrara.today.models.User;

/**
 * In-memory state of the signed-in session. It is lost with the process.
 */
public class AppGlobalVars {

    private static User user;

    /**
     * Seconds left before the next daily choices, as the server last sent it.
     */
    private static int timerInterval;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        AppGlobalVars.user = user;
    }

    public static int getTimerInterval() {
        return timerInterval;
    }

    public static void setTimerInterval(int timerInterval) {
        AppGlobalVars.timerInterval = timerInterval;
    }

    /**
     * True when the signed-in member's gender is "MALE"; false without a member.
     */
    public static boolean isMale() {
        return user != null && "MALE".equalsIgnoreCase(user.getGender());
    }
}
