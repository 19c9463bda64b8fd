/*
 * A FrameLayout that creates one SurfaceView in its constructor and keeps at most one
 * SurfaceHolder callback registered on it. setCallback replaces any earlier callback before adding
 * the new one, so only the latest player hears surface events.
 */
package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The view that NativePlayer shows its video on: a container, as NexVideoRenderer is, so that ad
 * notices can be added on it, holding the surface the video is drawn on; release() drops the
 * player's hold on that surface.
 */
public class VideoRenderer extends FrameLayout {

    private final SurfaceView surface;
    private SurfaceHolder.Callback callback;

    public VideoRenderer(Context context) {
        this(context, null);
    }

    public VideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface);
    }

    void setCallback(SurfaceHolder.Callback callback) {
        // Removing the old callback first stops two players from both receiving surface events.
        release();
        this.callback = callback;
        surface.getHolder().addCallback(callback);
    }

    public void release() {
        if (callback != null) {
            surface.getHolder().removeCallback(callback);
            callback = null;
        }
    }
}
