/*
 * Tags each listener callback with the effect that raised it.
 */
package com.cydara.thumbsanim.react;

public enum ThumbsAnimType {
    Thumbs, ViewerEnterRoom, ScaleGift
}
