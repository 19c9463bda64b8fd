/*
 * Posted on the engine's play event to call the play-pause listener's onStart when a listener is
 * set.
 */
package com.cydara.media.player.nexstreaming;

class PlayStartRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    PlayStartRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onPlayPauseListener != null)
            this.wrapper.onPlayPauseListener.onStart();

    }
}
