package com.digits.sdk.android;

/**
 * Stand-in for Digits' AuthConfig: what Digits.authenticate needs (the callback).
 */
public class AuthConfig {

    final AuthCallback authCallback;

    private AuthConfig(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public static class Builder {

        private AuthCallback authCallback;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(authCallback);
        }
    }
}
