package com.seltevex.bbc.bigbigchannel.Service.Profile;

/** A fan or a followed user of a profile. */
public class UserProfile {
    /**
     * Every field is a string, counts and statuses included; nothing here fills them.
     */
    public String userId, followedDate, imageUrl, type, userType, description, heartsReceived, nickname, badge,
            followStatus;
}
