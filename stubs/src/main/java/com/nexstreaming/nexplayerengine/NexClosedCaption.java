package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's caption data (see NexPlayer): the engine decodes no captions, so none
 * is ever made.
 */
public class NexClosedCaption {
    public int getTextType() {
        return 0;
    }

    public byte[] getTextDataforTTML() {
        return null;
    }

    public int[] getTTMLTimeData2Array() {
        return null;
    }
}
