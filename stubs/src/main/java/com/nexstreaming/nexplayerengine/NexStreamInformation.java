package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's stream information (see NexPlayer): one audio, video or text stream
 * of the opened source. Names and languages are UTF-8 bytes, as the engine gives them.
 */
public class NexStreamInformation {
    public int mType;
    public int mID;
    public byte[] mName;
    public byte[] mLanguage;
    public int mVideoWidth;
    public int mVideoHeight;

    NexStreamInformation(int type, int id, String language, int width, int height) {
        mType = type;
        mID = id;
        mLanguage = language == null ? null : language.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        mName = mLanguage;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public String toString() {
        return "type " + mType + " id " + mID;
    }
}
