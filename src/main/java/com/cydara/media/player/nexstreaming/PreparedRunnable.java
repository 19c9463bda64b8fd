/*
 * Posted from onContentOpen once the video size is known or the duration is short, to call the
 * prepared listener if one is set.
 */
package com.cydara.media.player.nexstreaming;

class PreparedRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    PreparedRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (this.wrapper.onPreparedListener != null)
            this.wrapper.onPreparedListener.onPrepared(this.wrapper);

    }
}
