package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** A post in the user's watch history. */
public class PostHistoryItem {
    /**
     * Holds the post's id, nickname, text, time, thumbnail and length as strings.
     */
    public String postId, userNickname, postContent, postDatetime, thumbnailImage, totalLength;
}
