/*
 * Checks the player's heartbeat against a handler on PlayerRun's server. Each test makes its own
 * PlayerRun, points MediaAPI.init at the server's host and port, and shows videos with
 * heartbeat_enable, member_token and uuid. It then waits on the requests the handler recorded or
 * on the events sent to JS, and asserts on both. The run is stopped after every test.
 */
package com.cydara.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydara.media.PlayerRun;
import com.cydara.media.fragment.BaseVideoPlayerFragment;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaAPITest {
    private PlayerRun run;

    @After
    public void stop() {
        // Drops the shown views and stops the server, so the next test can start a fresh run.
        run.stop();
    }

    /** Each video's first heartbeat: OK plays on, an answer that is no JSON too, "Kick Out" stops it. */
    @Test
    public void theHeartbeatKeepsOrStopsTheVideo() throws Exception {
        run = new PlayerRun();
        // One answer per heartbeat in order: the first video gets OK, the second a non-JSON body,
        // the third a kick-out; removeFirst expects exactly three requests.
        final LinkedList<String> answers = new LinkedList<>(Arrays.asList("{\"status\":\"1\"}", "busy", "{\"error\":\"Kick Out\"}"));
        final List<String> requests = new ArrayList<>();
        run.serve("/rest_app_user_subscription_api/vdoheartbeat/format/json", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the form body byte by byte until end of stream, -1.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
            }
            // Records the token header and the body, for example "t0
            // register_id=u0&duration=300000&format=json".
            requests.add(exchange.getRequestHeaders().getFirst("token") + " " + body);
            PlayerRun.answer(exchange, answers.removeFirst().getBytes("UTF-8"));
        });
        MediaAPI.init(false, run.base.substring("http://".length()));
        List<BaseVideoPlayerFragment> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            videos.add(run.show("video_path", run.base + "/vod.m3u8", "drm_type", "PLAIN", "heartbeat_enable", true,
                    "member_token", "t" + i, "uuid", "u" + i));
            // Waits up to 60 × 50 ms = 3 s for request i, so that video i is the one receiving
            // answer i, then gives the answer 300 ms to take effect.
            for (int wait = 0; wait < 60 && requests.size() <= i; wait++) {
                ProgramStart.idle(50);
            }
            ProgramStart.idle(300);
        }
        // The third answer should bring the kick-out action; this waits up to 5 s for it.
        run.idleUntil("onAction", "HEART_BEAT_KICK_OUT");
        assertEquals("t0 register_id=u0&duration=300000&format=json", requests.get(0));
        // An OK answer and a body that is not JSON both leave their videos playing, while the
        // kick-out stops only the third.
        assertTrue(videos.get(0).getPlayer().isPlaying());
        assertTrue(videos.get(1).getPlayer().isPlaying());
        assertFalse(videos.get(2).getPlayer().isPlaying());
        // Exactly one action reached JS, the kick-out.
        assertEquals("[HEART_BEAT_KICK_OUT]", run.events("onAction").toString());
    }

    /** On ExoPlayer a VOD reports its start, beats, and its ticks reach JS while it plays. */
    @Test
    public void anExoPlayerVideoStartsBeatsAndTicks() throws Exception {
        run = new PlayerRun();
        final List<String> requests = new ArrayList<>();
        run.serve("/rest_app_user_subscription_api/vdoheartbeat/format/json", exchange -> {
            requests.add(exchange.getRequestHeaders().getFirst("token"));
            PlayerRun.answer(exchange, "{\"status\":\"1\"}".getBytes("UTF-8"));
        });
        // 130 frames of about 23 ms each make the 3 s, in 1300 bytes.
        final byte[] audio = PlayerRun.aac(130); // 3 s
        run.serve("/audio.aac", exchange -> PlayerRun.answer(exchange, audio));
        MediaAPI.init(false, run.base.substring("http://".length()));
        // player_type "exo" selects the ExoPlayer path for a progressive AAC file.
        run.show("video_path", run.base + "/audio.aac", "drm_type", "PLAIN", "player_type", "exo",
                "heartbeat_enable", true, "member_token", "t0", "uuid", "u0");
        run.idleUntil("onStatus", "MAIN_VIDEO_START");
        // Waits up to 3 s until both a heartbeat and at least one onTick call have arrived.
        for (int i = 0; i < 60 && (requests.isEmpty() || run.program.events("onTick").isEmpty()); i++) {
            ProgramStart.idle(50);
        }
        assertTrue(run.events("onStatus").contains("MAIN_VIDEO_START"));
        // One heartbeat, with the t0 token, within this span.
        assertEquals("[t0]", requests.toString());
        assertFalse(run.program.events("onTick").isEmpty());
    }
}
