package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for NexPlayer's video view (see NexPlayer): a plain view that draws no video. Its
 * surface counts as created while the view is attached to a window.
 */
public class NexVideoRenderer extends FrameLayout {

    public interface IListener {
        void onVideoSizeChanged();
        void onSizeChanged();
        void onFirstVideoRenderCreate();
        void onDisplayedRectChanged();
    }

    private NexPlayer player;
    private SurfaceHolder.Callback surfaceCallback;
    private IListener listener;

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(NexPlayer player) {
        this.player = player;
    }

    public boolean isInitialized() {
        return player != null;
    }

    public boolean isUsingOpenGL() {
        return false;
    }

    public void setPostSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
    }

    public void setPostGLRendererListener(GLRenderer.IListener listener) {
    }

    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void setScreenPixelFormat(int format) {
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** The size of the opened video, or 0 by 0. */
    public void getVideoSize(Point size) {
        size.set(0, 0);
        NexContentInformation info = player == null ? null : player.getContentInfo();
        if (info != null) {
            for (NexStreamInformation stream : info.mArrStreamInformation) {
                if (stream.mType == NexContentInformation.NEX_STREAM_TYPE_VIDEO) {
                    size.set(stream.mVideoWidth, stream.mVideoHeight);
                }
            }
        }
    }

    public void setOutputPos(int left, int top, int width, int height) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCallback != null) {
            // The holder passed on comes from a new SurfaceView that is never attached, so its
            // surface is not valid, and surfaceDestroyed below gets null; on Android both
            // callbacks receive the holder of a surface that really exists.
            surfaceCallback.surfaceCreated(new SurfaceView(getContext()).getHolder());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged();
        }
    }
}
