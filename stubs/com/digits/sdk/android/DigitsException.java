package com.digits.sdk.android;

/**
 * Stand-in for Digits' DigitsException: a failed phone sign-in.
 */
public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
