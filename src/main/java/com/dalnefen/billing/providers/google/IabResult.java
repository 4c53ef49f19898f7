package com.dalnefen.billing.providers.google;

/**
 * The outcome of an in-app billing operation: the billing service's response code (0 is
 * success) and a message that says what happened.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Only code 0 counts as success. Every other code is a failure, including the helper's own
     * negative ones.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
