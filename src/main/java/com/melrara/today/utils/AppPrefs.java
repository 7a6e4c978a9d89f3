package com.melrara.today.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Values kept on the device across launches.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "melrara_today_prefs";
    private static final String KEY_COOKIE = "user_cookie";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TUTO = "tuto_state";
    private static final String KEY_CONNECTED = "connected";

    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The whole Set-Cookie value stored at sign-in, or "" before any.
     */
    public String getUserConnectedCookie() {
        return prefs.getString(KEY_COOKIE, "");
    }

    public void setuserCookie(String cookie) {
        prefs.edit().putString(KEY_COOKIE, cookie).apply();
    }

    /**
     * A random id made on first use and kept, so every caller gets the same one.
     */
    public String getDeviceId() {
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * True once the intro has been shown.
     */
    public boolean getTutoState() {
        return prefs.getBoolean(KEY_TUTO, false);
    }

    public void setTutoState(boolean shown) {
        prefs.edit().putBoolean(KEY_TUTO, shown).apply();
    }

    public void setConnected(boolean connected) {
        prefs.edit().putBoolean(KEY_CONNECTED, connected).apply();
    }
}
