package com.cydara.thumbsanim.react;

import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import com.facebook.react.bridge.ReadableMap;

/**
 * Contract for the animation engine; each method draws into the container or parent it is given.
 */
public interface ThumbsAnimator {

    void performThumbsAnimation(String content, int provider, ViewGroup container);

    void performViewerEnterRoomAnim(ViewGroup container, int currentViewerCount);

    AnimationSet genGiftAnimationSet(int lotteryID, ViewGroup parent, GiftImageView view);

    void performScaleGiftAnimation(String giftImgStr, String senderNick, String receiverNick, int size, ViewGroup parent);

    /**
     * Receives the map from the "animDurations" prop, which may be null.
     */
    void setAnimDurations(ReadableMap readableMap);

}
