/*
 * Public string fields only, flags such as isLive and isCookbook included; nothing is checked.
 */
package postmodel;

/** A post found by a search. */
public class PostItem {
    public String postId, userId, nickname, thumbnailUrl, userType, isLive, postContent, postTime, postThumbnailUrl,
            viewCount, badge, isCookbook;
}
