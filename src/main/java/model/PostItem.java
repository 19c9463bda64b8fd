package model;

import java.io.Serializable;

/** A post that the video page recommends at the end of its video. */
public class PostItem implements Serializable {
    public String postId, userId, nickname, userThumbnail, userType, content, datetime, thumbnail, viewCount;
}
