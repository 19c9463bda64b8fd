package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's ID3 text frame (see NexPlayer).
 */
public class NexID3TagText {
    private final byte[] extraDataID;
    private final byte[] textData;

    public NexID3TagText(byte[] extraDataID, byte[] textData) {
        this.extraDataID = extraDataID;
        this.textData = textData;
    }

    public byte[] getExtraDataID() {
        return extraDataID;
    }

    public byte[] getTextData() {
        return textData;
    }

    /**
     * This is fixed here; NexPlayer gives each frame's own encoding.
     */
    public int getEncodingType() {
        return 3;
    }
}
