/*
 * Posted to the wrapper's mHandler when the engine starts buffering, and tells the buffering
 * listener, if one is set, that buffering began.
 */
package com.cydara.media.player.nexstreaming;

class BufferingStartRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    BufferingStartRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onVideoBufferingListener != null)
            this.wrapper.onVideoBufferingListener.onVideoBufferingStarted(this.wrapper);

    }
}
