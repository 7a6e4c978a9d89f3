package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.fabric.sdk.android.StandIns;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's LoginButton: a click signs in the Facebook account whose token
 * is the stand-in setting "com.facebook.sdk.StandInToken". It asks the Graph stand-in for "me",
 * then makes the token current (its user id, the read permissions, 60 days to live) and calls the
 * registered callback on the main thread.
 */
public class LoginButton extends Button {

    private static final String TOKEN_SETTING = "com.facebook.sdk.StandInToken";
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private List<String> readPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    /**
     * The callbackManager is ignored: results reach the callback directly, not through
     * CallbackManager.onActivityResult as in the Facebook SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        logIn();
        return super.performClick();
    }

    private void logIn() {
        final String token = StandIns.setting(TOKEN_SETTING);
        if (token == null || token.isEmpty()) {
            fail("No Facebook account to sign in (" + TOKEN_SETTING + ")");
            return;
        }
        final Date expires = new Date(System.currentTimeMillis() + LIFETIME_MS);
        AccessToken pending = new AccessToken(token, null, readPermissions, expires);
        new GraphRequest(pending, "me", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject me = response.getJSONObject();
                String userId = me == null ? null : me.optString("id", null);
                if (userId == null) {
                    fail("Facebook sign-in failed: " + response);
                    return;
                }
                // Every requested read permission counts as granted, where the Facebook SDK
                // records only those the user accepted.
                AccessToken accessToken = new AccessToken(token, userId, readPermissions, expires);
                AccessToken.setCurrentAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        }).executeAsync();
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
