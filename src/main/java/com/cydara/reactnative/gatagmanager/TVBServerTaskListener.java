package com.cydara.reactnative.gatagmanager;

/**
 * This class handles the server call result
 */
public class TVBServerTaskListener {
    /**
     * Called before server call starts
     */
    public void onStart() {

    }

    /**
     * Called after server call success
     */
    public void onSuccess(String result) {

    }

    /**
     * Called if server call failed
     */
    public void onError(String message, String detailError, String result) {

    }

}
