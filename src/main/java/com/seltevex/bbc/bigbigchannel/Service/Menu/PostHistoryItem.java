package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** One post of the watch history. */
public class PostHistoryItem {
    public String postId, postContent, totalLength, postDatetime, thumbnailImage, userNickname;
}
