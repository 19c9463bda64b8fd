/*
 * Defines an animator contract: play thumbs, viewer-enter-room and scale-gift animations into
 * given containers, build a gift view's AnimationSet, and take durations from a JS map.
 */
package com.cydara.thumbsanim.react;

import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import com.facebook.react.bridge.ReadableMap;

public interface ThumbsAnimator {

    void performThumbsAnimation(String thumbsPicName, int animId, ViewGroup container);

    void performViewerEnterRoomAnim(ViewGroup enterRoomViewerArea, int animId);

    AnimationSet genGiftAnimationSet(int animId, ViewGroup parent, GiftImageView view);

    void performScaleGiftAnimation(String senderName, String giftPicName, String giftMessage, int animId, ViewGroup parent);

    void setAnimDurations(ReadableMap readableMap);

}
