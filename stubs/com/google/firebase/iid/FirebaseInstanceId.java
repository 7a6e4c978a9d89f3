package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for Firebase's FirebaseInstanceId (push registration): getToken() is a random token
 * made once and kept in SharedPreferences of the application context captured by the app's start
 * (Fabric.with or FacebookSdk.sdkInitialize, see StandIns); null before that.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        Context context = StandIns.context();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
