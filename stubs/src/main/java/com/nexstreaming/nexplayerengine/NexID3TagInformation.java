package com.nexstreaming.nexplayerengine;

import java.util.ArrayList;

/**
 * Stand-in for NexPlayer's timed ID3 metadata (see NexPlayer).
 */
public class NexID3TagInformation {
    private final ArrayList<NexID3TagText> extraData = new ArrayList<>();

    public ArrayList<NexID3TagText> getArrExtraData() {
        return extraData;
    }
}
