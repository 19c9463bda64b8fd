/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here: the app's billing
 * helper (IabHelper, IabResult, Inventory, Purchase, IabBroadcastReceiver) answers from no store.
 * Setting up succeeds, the store holds no purchase, and every purchase ends unpaid.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** The billing helper: each call answers its listener later, on the main thread. */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when a call comes while another one is still waiting for its answer. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String publicKey;
    private boolean debugLogging, disposed;
    private String asyncOperation;

    public IabHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final OnInventoryFinishedListener listener) throws IabAsyncInProgressException {
        start("refresh inventory", new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    /**
     * The activity, sku, requestCode and payload are ignored here, whereas Google's helper opens
     * the store's purchase screen with them.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        start("launchPurchaseFlow", new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        start("consume", new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    /** No store screen is ever opened, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * Unlike Google's helper, this stub never checks that setup has finished or that the helper is
     * still live, so calls made before startSetup are answered, and calls made after dispose do
     * not throw but their answers are dropped.
     */
    private void start(String operation, Runnable answer) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + asyncOperation
                    + " is in progress.");
        }
        asyncOperation = operation;
        answer(answer);
    }

    private void answer(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
