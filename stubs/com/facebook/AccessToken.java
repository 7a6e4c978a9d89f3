package com.facebook;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for the Facebook SDK's AccessToken. The current token is kept in SharedPreferences of
 * the application context (see StandIns), so it outlives the process, until LoginManager.logOut().
 * It is expired after its expiry date.
 */
public class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * Any token and user id are accepted here, null included, which LoginButton relies on for its
     * pending token; the Facebook SDK's constructor rejects a null or empty token or user id.
     */
    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null ? Collections.<String>emptySet() : new HashSet<>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = StandIns.prefs(PREFS);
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
        if (accessToken == null) {
            StandIns.prefs(PREFS).edit().clear().apply();
        } else {
            StandIns.prefs(PREFS).edit().putString("token", accessToken.token)
                    .putString("user_id", accessToken.userId)
                    .putStringSet("permissions", accessToken.permissions)
                    .putLong("expires", accessToken.expires.getTime()).apply();
        }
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
