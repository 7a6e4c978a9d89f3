package com.digits.sdk.android;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for the Digits kit (phone sign-in by SMS): authenticate() signs in the phone number of
 * the stand-in setting "com.digits.sdk.android.StandInPhone" with no SMS. The session's token is
 * that number and its secret is random; it is kept in SharedPreferences of the application context
 * (see StandIns) until logout().
 */
public class Digits extends Kit {

    private static final String PHONE_SETTING = "com.digits.sdk.android.StandInPhone";
    private static final String PREFS = "com.digits.sdk.android.session";

    private Digits() {
    }

    public static Digits getInstance() {
        return Fabric.getKit(Digits.class);
    }

    /**
     * Calls back on the main thread, as after the sign-in screen.
     */
    public static void authenticate(AuthConfig authConfig) {
        final AuthCallback callback = authConfig.authCallback;
        final String phone = StandIns.setting(PHONE_SETTING);
        final DigitsSession session;
        if (phone != null && !phone.isEmpty()) {
            String secret = UUID.randomUUID().toString().replace("-", "");
            StandIns.prefs(PREFS).edit().putString("token", phone).putString("secret", secret).apply();
            session = new DigitsSession(new TwitterAuthToken(phone, secret));
        } else {
            session = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (session != null) {
                    callback.success(session, phone);
                } else {
                    callback.failure(new DigitsException("No phone number to sign in (" + PHONE_SETTING + ")"));
                }
            }
        });
    }

    /**
     * Null when signed out.
     */
    public static DigitsSession getActiveSession() {
        SharedPreferences prefs = StandIns.prefs(PREFS);
        String token = prefs.getString("token", null);
        return token == null ? null : new DigitsSession(new TwitterAuthToken(token, prefs.getString("secret", "")));
    }

    public static void logout() {
        StandIns.prefs(PREFS).edit().clear().apply();
    }

    public static class Builder {

        public Builder withTheme(int themeResId) {
            return this;
        }

        public Digits build() {
            return new Digits();
        }
    }
}
