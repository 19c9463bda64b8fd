/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here: the app's billing
 * helper (IabHelper, IabResult, Inventory, Purchase, IabBroadcastReceiver) answers from no store.
 * Setting up succeeds, the store holds no purchase, and every purchase ends unpaid.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the listener when the store says that the user's purchases changed. */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    /**
     * The context is ignored here, whereas the real helper keeps it to bind the billing service.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener throws here, unlike Google's receiver, which skips the call.
        listener.receivedBroadcast();
    }
}
