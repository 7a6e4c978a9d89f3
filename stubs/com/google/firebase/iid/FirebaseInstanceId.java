package com.google.firebase.iid;

import android.content.SharedPreferences;

import java.util.UUID;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for Firebase's FirebaseInstanceId (push registration): getToken() is a random token
 * made once and kept in SharedPreferences of the application context captured by the app's start
 * (see StandIns).
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = StandIns.prefs("com.google.firebase.iid");
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
