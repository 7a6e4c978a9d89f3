/*
 * Stand-in for the Play billing helper's IabResult: the response code of a billing call, 0 (OK)
 * meaning success.
 */
package com.melrara.today.billing.util;

public class IabResult {

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
