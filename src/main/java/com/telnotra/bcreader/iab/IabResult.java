package com.telnotra.bcreader.iab;

/**
 * Outcome of an in-app billing operation: the billing response code and a message describing
 * it.
 */
public class IabResult {

    private final String mMessage;

    /**
     * A blank message is replaced by one naming the response code; otherwise the code is appended,
     * e.g. "Purchase failed (response: 6)".
     */
    public IabResult(int response, String message) {
        if (message == null || message.trim().length() == 0) {
            mMessage = "Billing response: " + response;
        } else {
            mMessage = message + " (response: " + response + ")";
        }
    }

    public String getMessage() {
        return mMessage;
    }
}
