package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for the Facebook SDK's AccessToken. The current token is kept in SharedPreferences of
 * the context given to FacebookSdk.sdkInitialize (or a LoginButton), so it outlives the process,
 * until LoginManager.logOut(). It is expired after its expiry date.
 */
public class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null ? Collections.<String>emptySet() : new HashSet<>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        if (StandIns.context() == null) {
            return null;
        }
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, prefs.getString("user_id", null),
                prefs.getStringSet("permissions", null), new Date(prefs.getLong("expires", 0)));
    }

    /**
     * Null signs out.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (StandIns.context() == null) {
            return;
        }
        if (accessToken == null) {
            prefs().edit().clear().apply();
        } else {
            prefs().edit().putString("token", accessToken.token).putString("user_id", accessToken.userId)
                    .putStringSet("permissions", accessToken.permissions)
                    .putLong("expires", accessToken.expires.getTime()).apply();
        }
    }

    private static SharedPreferences prefs() {
        return StandIns.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
