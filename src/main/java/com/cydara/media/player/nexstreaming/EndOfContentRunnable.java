/*
 * Posted when the engine reports end of content. Unless noStopEndOfContent is set, it first queues
 * errorHandle's stop or close, which therefore runs after onCompletion.
 */
package com.cydara.media.player.nexstreaming;

class EndOfContentRunnable implements java.lang.Runnable
{
    final NexStreamingVideoPlayerWrapper wrapper;

    EndOfContentRunnable(NexStreamingVideoPlayerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    public void run()
    {
        if (!wrapper.noStopEndOfContent)
            this.wrapper.errorHandle();
        if (this.wrapper.onCompletionListener != null)
            this.wrapper.onCompletionListener.onCompletion(this.wrapper);

    }
}
