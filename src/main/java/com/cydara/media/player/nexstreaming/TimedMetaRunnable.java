/*
 * Logs the timed ID3 metadata that onTimedMetaRenderRender posts. On the handler's thread, it
 * decodes each extra-data entry's text and ID as UTF-8 and writes them to the log. Nothing is
 * returned or forwarded to listeners.
 */
package com.cydara.media.player.nexstreaming;

import android.util.Log;

import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexID3TagText;

import java.util.ArrayList;

class TimedMetaRunnable implements java.lang.Runnable
{
    final NexID3TagInformation timedMeta;

    TimedMetaRunnable(NexID3TagInformation timedMeta)
    {
        super();
        this.timedMeta = timedMeta;
    }

    public void run()
    {
        Log.d(NexStreamingVideoPlayerWrapper.TAG, "ID3TAG NEXSTREAMING CALLED");
        try {
            String timedMetaText = "";
            if (timedMeta != null) {

                ArrayList<NexID3TagText> extraData = this.timedMeta.getArrExtraData();

                if (extraData != null) {
                    for (int loop = 0; loop < extraData.size(); loop++) {
                        NexID3TagText extraDataElement = extraData.get(loop);
                        // Both byte arrays are decoded whole, and trim below strips leading and
                        // trailing spaces and control characters, including NUL padding.
                        String extraDataText = new String(extraDataElement.getTextData(), 0, (extraDataElement.getTextData()).length, "UTF-8");
                        String extraDataIDText = new String(extraDataElement.getExtraDataID(), 0, (extraDataElement.getExtraDataID()).length, "UTF-8");

                        String log = "\nArray#" + loop + " :(" + extraDataText.trim() + ", " + extraDataIDText.trim() + ")";
                        Log.i(NexStreamingVideoPlayerWrapper.TAG, log.trim());

                        // Each entry appends a line like "\nArray#0 :(text, id)", so the summary
                        // logged after the loop lists every entry in order.
                        timedMetaText += log;
                    }
                }

                Log.i(NexStreamingVideoPlayerWrapper.TAG, "\nonTimedMetaRenderRender\n" + timedMetaText);
            }
        } catch (Throwable e) {
            Log.d(NexStreamingVideoPlayerWrapper.TAG, "Exception - onTimedMetaRenderRender() : " + e.getMessage());
        }
    }
}
