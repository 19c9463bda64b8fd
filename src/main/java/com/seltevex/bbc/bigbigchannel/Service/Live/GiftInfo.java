/*
 * Pairs a gift id with its received count, both kept as text.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

/** How many of one gift a live received. */
public class GiftInfo {
    public String giftId;
    public String count;
}
