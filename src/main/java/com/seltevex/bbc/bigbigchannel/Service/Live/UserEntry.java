package com.seltevex.bbc.bigbigchannel.Service.Live;

/** A viewer of a live, with the gifts that viewer sent. */
public class UserEntry {
    /**
     * Holds a viewer's id, picture and gift count, plus a hasGift flag.
     */
    public String id, picture, giftCount;
    public boolean hasGift;
}
