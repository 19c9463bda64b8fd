package com.seltevex.bbc.bigbigchannel.Service.Search;

/** A performer of the hot search list. */
public class HotSearchUser {
    /**
     * Holds the performer's id, nickname, picture, follow count, status and badge.
     */
    public String userId, nickname, imageUrl, followCount, followStatus, badge;
}
