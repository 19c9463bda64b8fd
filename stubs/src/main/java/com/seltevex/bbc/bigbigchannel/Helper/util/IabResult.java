/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here: the app's billing
 * helper (IabHelper, IabResult, Inventory, Purchase, IabBroadcastReceiver) answers from no store.
 * Setting up succeeds, the store holds no purchase, and every purchase ends unpaid.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

/** A billing call's outcome: the store's response code and a message. */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given, whereas Google's helper appends a description of the
        // response code to it.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
