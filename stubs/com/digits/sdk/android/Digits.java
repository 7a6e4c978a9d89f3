package com.digits.sdk.android;

import android.content.Context;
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
 * that number and its secret is random; it is kept in SharedPreferences of the context given to
 * Fabric.with until logout().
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
        Context context = StandIns.context();
        final DigitsSession session;
        if (phone != null && !phone.isEmpty() && context != null) {
            String secret = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("token", phone).putString("secret", secret).apply();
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
        if (StandIns.context() == null) {
            return null;
        }
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new DigitsSession(new TwitterAuthToken(token, prefs.getString("secret", "")));
    }

    public static void logout() {
        if (StandIns.context() != null) {
            prefs().edit().clear().apply();
        }
    }

    private static SharedPreferences prefs() {
        return StandIns.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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
