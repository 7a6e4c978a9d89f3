package com.digits.sdk.android;

/**
 * Stand-in for Digits' AuthCallback: the outcome of Digits.authenticate.
 */
public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
