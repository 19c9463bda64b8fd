package com.nexstreaming.httpretrievestoresample;

import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Stand-in for NexPlayer's offline store manager (see NexPlayer): the engine keeps nothing offline.
 */
public class TVBHTTPStoreDataManager {
    public static void initManagerMulti(NexPlayer player, String enginePath, String storePath) {
    }

    public static void deinitManagerMulti(NexPlayer player, String enginePath) {
    }
}
