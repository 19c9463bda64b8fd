package com.nexstreaming.nexplayerengine;

import android.content.Context;

/**
 * Stand-in for NexPlayer's codec factory (see NexPlayer): there are no codecs to load.
 */
public class NexALFactory {
    public boolean init(Context context, String model, String platform, int logLevel, int colorFormat) {
        return true;
    }

    public void release() {
    }
}
