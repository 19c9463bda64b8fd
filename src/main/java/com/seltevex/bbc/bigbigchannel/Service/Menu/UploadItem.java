package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** One of the user's uploaded posts. */
public class UploadItem {
    /**
     * Holds an upload's post id, text, time, thumbnail and length as strings.
     */
    public String postId, content, datetime, thumbnail, totalLength;
}
