package com.seltevex.bbc.bigbigchannel.Service.Live;

/** A viewer as the live's viewer row shows it. */
public class ViewerItem {
    /**
     * Same fields as a viewer entry: id, picture, gift count and hasGift flag.
     */
    public String id, picture, giftCount;
    public boolean hasGift;
}
