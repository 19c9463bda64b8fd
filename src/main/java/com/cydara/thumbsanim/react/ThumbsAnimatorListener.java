package com.cydara.thumbsanim.react;

/**
 * Fired when an animation starts and ends; animId is sent to JS as "anim_id".
 */
public interface ThumbsAnimatorListener {
    void onAnimationEnd(ThumbsAnimType thumbsAnim,int animId);
    void onAnimationStart(ThumbsAnimType thumbsAnim,int animId);
}
