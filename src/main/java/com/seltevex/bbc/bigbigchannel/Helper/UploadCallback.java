/*
 * Takes no arguments, so completion reports neither a result nor a failure.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

/** Told when an upload to the server's media store has finished well. */
public interface UploadCallback {

    void onUploadComplete();
}
