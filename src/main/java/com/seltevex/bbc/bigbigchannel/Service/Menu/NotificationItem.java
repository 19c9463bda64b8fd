package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** A notification, with the deep link it opens. */
public class NotificationItem {
    /**
     * A plain holder; every field, the deep link included, is a string.
     */
    public String nickname, content, datetime, deeplink, profileImage, badge, userType;
}
