/*
 * Posted after the engine's seek-complete event to notify the seek listener; seek errors come
 * straight from seekTo instead.
 */
package com.cydara.media.player.nexstreaming;

class SeekCompleteRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    SeekCompleteRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onSeekCompleteListener != null)
            this.wrapper.onSeekCompleteListener.onSeekComplete(this.wrapper);

    }
}
