/*
 * Posted to the wrapper's mHandler when the engine ends buffering, and tells the buffering
 * listener, if one is set, that buffering stopped.
 */
package com.cydara.media.player.nexstreaming;

class BufferingStopRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    BufferingStopRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onVideoBufferingListener != null)
            this.wrapper.onVideoBufferingListener.onVideoBufferingStopped(this.wrapper);

    }
}
