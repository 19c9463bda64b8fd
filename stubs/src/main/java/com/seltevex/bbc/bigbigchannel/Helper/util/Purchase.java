/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here: the app's billing
 * helper (IabHelper, IabResult, Inventory, Purchase, IabBroadcastReceiver) answers from no store.
 * Setting up succeeds, the store holds no purchase, and every purchase ends unpaid.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

/** A purchase made at the store; it is valid once the store has given it an order and a token. */
public class Purchase {

    private final String sku, orderId, token;

    public Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return orderId != null && token != null && !token.isEmpty();
    }
}
