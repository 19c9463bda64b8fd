/*
 * Holds one chat line of a live and maps the constructor's four positional strings onto fields by
 * type: a MESSAGE reads them as user id, nickname, text and time, and any other type reads them as
 * time, user id, nickname and text.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.content.Context;

/**
 * A line of a live's chat: a viewer's message (type 0: user id, nickname, text, time) or a notice
 * about a viewer (type 1: time, user id, nickname, text).
 */
public class ChatMessage {
    public static final int MESSAGE = 0;
    public static final int NOTICE = 1;

    public String userId, senderId, nickname, content, time, picture;
    public int type;

    public ChatMessage(String first, String second, String third, String fourth, Context context, int type) {
        this.type = type;
        if (type == MESSAGE) {
            userId = first;
            nickname = second;
            content = third;
            time = fourth;
        } else {
            time = first;
            userId = second;
            nickname = third;
            content = fourth;
        }
        // The sender id is always the same user id, whichever order the strings arrived in.
        senderId = userId;
    }

    /**
     * The picture is set after construction, not by the constructor.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }
}
