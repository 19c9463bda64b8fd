/*
 * Posted on the engine's pause event. It calls the play-pause listener's onPlayPause and then its
 * onResume, checking the listener again before each call.
 */
package com.cydara.media.player.nexstreaming;

class PlayPauseRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    PlayPauseRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onPlayPauseListener != null)
            this.wrapper.onPlayPauseListener.onPlayPause(this.wrapper);
        if (this.wrapper.onPlayPauseListener != null)
            this.wrapper.onPlayPauseListener.onResume();
    }
}
