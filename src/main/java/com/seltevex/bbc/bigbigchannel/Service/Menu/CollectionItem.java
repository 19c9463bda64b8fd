package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** A bookmarked post. */
public class CollectionItem {
    /**
     * Carries a post's id, nickname, text, thumbnail and total length, all as strings.
     */
    public String postId, nickname, content, thumbnail, totalLength;
}
