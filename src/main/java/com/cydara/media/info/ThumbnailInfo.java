/*
 * Pairs a bitmap with the int time it belongs to; both are set once in the constructor and only
 * read back.
 */
package com.cydara.media.info;

import android.graphics.Bitmap;

/**
 * A dynamic thumbnail of the video, at its time (cts, in ms).
 */
public class ThumbnailInfo {
    private final int cts;
    private final Bitmap bitmap;

    public ThumbnailInfo(int cts, Bitmap bitmap) {
        this.cts = cts;
        this.bitmap = bitmap;
    }

    public int getCTS() {
        return cts;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
