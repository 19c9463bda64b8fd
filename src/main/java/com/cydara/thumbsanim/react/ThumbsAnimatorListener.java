package com.cydara.thumbsanim.react;

/**
 * Fired when an animation starts and ends; provider is sent to JS as "anim_id".
 */
public interface ThumbsAnimatorListener {
    void onAnimationEnd(ThumbsAnimType thumbsAnim,int provider);
    void onAnimationStart(ThumbsAnimType thumbsAnim,int provider);
}
