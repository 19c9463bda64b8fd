package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The surface that NativePlayer shows its video on; release() drops the player's hold on it. */
public class VideoRenderer extends SurfaceView {

    private SurfaceHolder.Callback callback;

    public VideoRenderer(Context context) {
        super(context);
    }

    public VideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCallback(SurfaceHolder.Callback callback) {
        release();
        this.callback = callback;
        getHolder().addCallback(callback);
    }

    public void release() {
        if (callback != null) {
            getHolder().removeCallback(callback);
            callback = null;
        }
    }
}
