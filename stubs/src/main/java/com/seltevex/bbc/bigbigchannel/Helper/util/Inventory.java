/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here: the app's billing
 * helper (IabHelper, IabResult, Inventory, Purchase, IabBroadcastReceiver) answers from no store.
 * Setting up succeeds, the store holds no purchase, and every purchase ends unpaid.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

import java.util.HashMap;
import java.util.Map;

/** What the user owns at the store, by product id. */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        // Always null here, since nothing fills this map; the real Inventory holds the purchases
        // the store reports.
        return purchases.get(sku);
    }
}
