package com.seltevex.bbc.bigbigchannel.Service.Menu;

/** One notification: who it is from, what it says and where it leads. */
public class NotificationItem {
    public String nickname, userType, profileImage, content, deeplink, badge, datetime;
}
