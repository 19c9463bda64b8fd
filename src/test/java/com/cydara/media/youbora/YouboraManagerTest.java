/*
 * Plays a short AAC clip through the ExoPlayer path with Youbora turned on, pauses and resumes it
 * with the red key, then shows a source that answers 404. It checks the whole sequence of Youbora
 * reports. The reports are read back from Robolectric's log, so the test depends on the order in
 * which the monitor logs them.
 */
package com.cydara.media.youbora;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.cydara.media.PlayerRun;
import com.cydara.media.fragment.BaseVideoPlayerFragment;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YouboraManagerTest {
    private PlayerRun run;

    @After
    public void stop() {
        // This runs after each test, so the served clip and the player are shut down even when an
        // assertion fails.
        run.stop();
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Youbora")) {
            if (item.msg.startsWith("ExoPlayer2 ")) {
                // Only ExoPlayer2 lines are kept. The 11 characters of "ExoPlayer2 " are cut off,
                // so "ExoPlayer2 join" becomes "join".
                reports.add(item.msg.substring(11));
            }
        }
        return reports;
    }

    private void idleUntil(String report) {
        // Polls at most 100 times at 100 ms, about 10 s. If the report never comes it returns
        // quietly, and the final assertion then shows what was logged.
        for (int i = 0; i < 100 && !reports().contains(report); i++) {
            ProgramStart.idle(100);
        }
    }

    /** ExoPlayer's play, pause, resume and end are reported; a video that answers 404 reports its error. */
    @Test
    public void monitorsTheExoPlayer() throws Exception {
        run = new PlayerRun();
        final byte[] audio = PlayerRun.aac(87); // 2 s
        run.serve("/audio.aac", exchange -> PlayerRun.answer(exchange, audio));
        BaseVideoPlayerFragment video = run.show("video_path", run.base + "/audio.aac", "drm_type", "PLAIN",
                "player_type", "exo", "enable_youbora", true, "test_youbora", true, "youbora_asset_name", "News");
        idleUntil("join");
        KeyEvent red = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        // The first press pauses playback; the second press, 100 ms later, resumes it. The
        // expected reports list pause and then resume.
        video.onkeyevent(null, red.getKeyCode(), red);
        ProgramStart.idle(100);
        video.onkeyevent(null, red.getKeyCode(), red);
        idleUntil("stop");
        run.show("video_path", run.base + "/missing.aac", "drm_type", "PLAIN", "player_type", "exo",
                "enable_youbora", true, "test_youbora", true);
        // Waits up to 50 × 100 ms for the player's onError event before the reports are read.
        for (int i = 0; i < 50 && run.events("onError").isEmpty(); i++) {
            ProgramStart.idle(100);
        }
        // The adapter hears the player's error, and YouboraManager's error handler hands it on too
        assertEquals("[start, join, pause, resume, stop, start, error 0 Source error, stop, error 0 Source error]",
                reports().toString());
    }
}
