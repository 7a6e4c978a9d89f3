package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

/**
 * Stand-in for Digits' DigitsSession: a signed-in phone; its token is the phone number.
 */
public class DigitsSession {

    private final TwitterAuthToken authToken;

    DigitsSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
