package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's content information (see NexPlayer): what the engine read of the
 * opened source.
 */
public class NexContentInformation {
    public static final int NEX_STREAM_TYPE_AUDIO = 0;
    public static final int NEX_STREAM_TYPE_VIDEO = 1;
    public static final int NEX_STREAM_TYPE_TEXT = 2;
    public static final int NEX_STREAM_TYPE_DATA = 3;

    public int mMediaDuration;
    public int mStreamNum;
    public NexStreamInformation[] mArrStreamInformation;
    public int mCurrAudioStreamID = -1;
    public int mCurrTextStreamID = -1;
    public int mCurrVideoStreamID = 0;
    public int mRotationDegree;
    String mDateTime;

    /** The program date time of the stream's first segment, or null. */
    public String getDateTime() {
        return mDateTime;
    }
}
