/*
 * Checks VAST pre-rolls given as ad_tag, on the run's 12 s VOD. vast builds a single inline VAST
 * 3.0 ad with a 2 s linear creative, optionally skippable. All three videos are shown in one run,
 * so the onStatus list keeps growing. statusesUntilTheVideo therefore takes the index where the
 * current video's statuses begin, which is 0, then 5, then 9.
 */
package com.cydara.media.extension.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cydara.media.PlayerRun;
import com.cydara.media.fragment.BaseVideoPlayerFragment;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMAManagerTest {
    private PlayerRun run;

    @After
    public void stop() {
        run.stop();
    }

    /**
     * skipOffset must carry its leading space, as in " skipoffset=\"00:00:01\"", or be "" for an
     * ad that cannot be skipped.
     */
    private static String vast(String skipOffset, String media) {
        return "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdTitle>Ad</AdTitle><Creatives><Creative id=\"c1\">"
                + "<Linear" + skipOffset + "><Duration>00:00:02</Duration><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">" + media + "</MediaFile></MediaFiles></Linear>"
                + "</Creative></Creatives></InLine></Ad></VAST>";
    }

    /** The statuses from the given one on, once the main video has started. */
    private String statusesUntilTheVideo(int from) {
        // Re-reads the events on each pass and waits up to 160 × 50 ms = 8 s for MAIN_VIDEO_START
        // after index from.
        for (int i = 0; i < 160 && !run.events("onStatus").subList(from, run.events("onStatus").size()).contains("MAIN_VIDEO_START"); i++) {
            ProgramStart.idle(50);
        }
        return run.events("onStatus").subList(from, run.events("onStatus").size()).toString();
    }

    private BaseVideoPlayerFragment show(String adTag) {
        return run.show("video_path", run.base + "/vod.m3u8", "drm_type", "PLAIN", "ad_tag", run.base + adTag);
    }

    /** A pre-roll runs to its end, a skippable one is skipped, and an empty VAST answer goes straight to the video. */
    @Test
    public void preRollsPlayBeforeTheVideo() throws Exception {
        run = new PlayerRun();
        // An MP4 whose movie header (mvhd) says 2000 of 1000 a second
        ByteBuffer mp4 = ByteBuffer.allocate(48).putInt(48).put("moov".getBytes()).putInt(40).put("mvhd".getBytes());
        // array() returns all 48 bytes with the unwritten tail left zero, so the box sizes of 48
        // and 40 match the buffer.
        final byte[] ad = mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2000).array();
        run.serve("/ad.mp4", exchange -> PlayerRun.answer(exchange, ad));
        // Both tags point at the same ad and differ only in skipoffset.
        run.serve("/vast", vast("", run.base + "/ad.mp4"));
        run.serve("/skippable", vast(" skipoffset=\"00:00:01\"", run.base + "/ad.mp4"));
        // A VAST document with no Ad in it.
        run.serve("/empty", "<VAST version=\"3.0\"/>");

        show("/vast");
        // The first video's statuses start at index 0: the full ad, then the main video.
        assertEquals("[IN_STREAM_AD_START, IN_STREAM_AD_END, IN_STRRAM_AD_SET_COMPLETED, MAIN_VIDEO_PREPAREDSTART, "
                + "MAIN_VIDEO_START]", statusesUntilTheVideo(0));

        BaseVideoPlayerFragment skipped = show("/skippable");
        // The skip action follows the 1 s skip offset, so the ad position is at least 1000 ms.
        run.idleUntil("onAction", "ADS_SKIP");
        assertTrue(skipped.getPosition() >= 1000);
        KeyEvent center = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // DPAD_CENTER skips the ad, and onkeyevent reports the key as handled.
        assertTrue(skipped.onkeyevent(null, center.getKeyCode(), center));
        // The first video sent five statuses, so this one starts at index 5; the skipped ad sends
        // no IN_STREAM_AD_END.
        assertEquals("[IN_STREAM_AD_START, IN_STRRAM_AD_SET_COMPLETED, MAIN_VIDEO_PREPAREDSTART, MAIN_VIDEO_START]",
                statusesUntilTheVideo(5));
        // After the skip, the player holds the main video's path.
        assertEquals(run.base + "/vod.m3u8", skipped.getPlayer().getVideoPath());

        show("/empty");
        // 5 + 4 earlier statuses put this video at index 9; the empty answer goes straight to
        // completion.
        assertEquals("[IN_STRRAM_AD_SET_COMPLETED, MAIN_VIDEO_PREPAREDSTART, MAIN_VIDEO_START]", statusesUntilTheVideo(9));
    }
}
