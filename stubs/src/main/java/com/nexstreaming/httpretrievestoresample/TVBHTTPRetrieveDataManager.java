package com.nexstreaming.httpretrievestoresample;

import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Stand-in for NexPlayer's offline retrieve manager (see NexPlayer): the engine keeps nothing offline.
 */
public class TVBHTTPRetrieveDataManager {
    public static void initManagerMulti(NexPlayer player, String enginePath, String storePath) {
    }

    public static void deinitManagerMulti(NexPlayer player, String enginePath) {
    }
}
