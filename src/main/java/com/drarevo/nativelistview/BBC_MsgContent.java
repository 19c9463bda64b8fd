/*
 * Holds one chat message as plain public strings: the message and user ids, display name, avatar
 * image URI, text, and an artist flag that the list adapter compares with "1".
 */
package com.drarevo.nativelistview;

public class BBC_MsgContent {
    public static final int MSG_TYPE = 0;
    public static final int ENTER_TYPE = 1;
    public static final int ENTER_GIF = 1;
    public String user_name;
    public String user_id;
    public String msg_content;
    public String msg_id;
    public String is_artist;
    public String header_image;

    public BBC_MsgContent(String msg_id,String user_id, String user_name,String header_image, String content, String is_artist) {
        this.msg_id = msg_id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.msg_content = content;
        this.is_artist = is_artist;
        this.header_image = header_image;
    }
}
