package com.seltevex.bbc.bigbigchannel.Service.Search;

import java.util.List;

import postmodel.PostItem;

/** A performer found by a search, with some of their posts. */
public class PerformerItem {
    /**
     * Same performer fields as the hot list; posts stays null until assigned.
     */
    public String userId, nickname, imageUrl, followCount, followStatus, badge;
    public List<PostItem> posts;
}
