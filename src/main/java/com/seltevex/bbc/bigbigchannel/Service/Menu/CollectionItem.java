package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** One bookmarked post, as the bookmarks list shows it. */
public class CollectionItem {
    public String postId, nickname, content, totalLength, thumbnail;
}
