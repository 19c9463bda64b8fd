/*
 * Plays HLS playlists served by a local NanoHTTPD server through the player view manager that
 * ProgramStart registers, and checks the statuses, actions and errors that the player sends to JS.
 * serve() writes the playlists and starts the server and then the program. show() creates a view
 * as React Native would, gives it a video map and returns the fragment placed in that view.
 * statuses() and the idle helpers read the events that ProgramStart records. Events pile up over a
 * whole test, so later counts include earlier statuses, and every view is kept in views so that
 * stop() can drop each one before it stops the server.
 */
package com.soldabex.react.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.mediaplayer.R;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import hk.com.cydara.bigbigchannel.ProgramStart;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player view of SoldaBexPackage, in MainActivity, playing HLS served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class SoldaBexPlayerViewManagerTest {
    /**
     * Bound to loopback on port 0, so the OS picks a free port that base then reads.
     */
    private NanoHTTPD server;
    /**
     * Path to body; serve() answers only these paths and /wv/device, and every other path gets a
     * 404 with an empty body.
     */
    private final Map<String, String> files = new HashMap<>();
    private String base;
    private ProgramStart program;
    /**
     * Every view made by show(), in order; theHostCallsActOnThePlayer reads views.get(0) to give
     * the first view a new video.
     */
    private final List<FrameLayout> views = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // Three 4.0-second segments, so a playlist that ends with ENDLIST lasts 3 × 4000 = 12000
        // ms, the duration the VOD test expects.
        String segments = "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nseg2.ts\n";
        files.put("/vod/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nmedia.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1600000,RESOLUTION=1280x720\nmissing.m3u8\n"); // the first variant plays
        // Two audio renditions, yue as DEFAULT and eng, and one chi subtitle track, all reusing
        // media.m3u8; the host test expects [yue, eng] and [chi] from it.
        files.put("/vod/languages.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"yue\",DEFAULT=YES,URI=\"media.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"eng\",URI=\"media.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",LANGUAGE=\"chi\",URI=\"media.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\",SUBTITLES=\"s\"\nmedia.m3u8\n");
        files.put("/vod/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + segments + "#EXT-X-ENDLIST\n");
        // The same segments with no ENDLIST, so the playlist plays as live and never completes.
        files.put("/live/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + segments);
        // The key line makes the player ask for a licence, and the test's wv_key path, /wv/key,
        // has no entry in files, so that request gets a 404.
        files.put("/drm/media.m3u8", "#EXTM3U\n#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"skd://key1\",KEYFORMAT=\"com.widevine\"\n"
                + segments + "#EXT-X-ENDLIST\n");
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String uri = session.getUri();
                try {
                    // Reads the request body before answering; a failure here surfaces as an
                    // AssertionError in the server thread.
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // Answers with an empty body and the ID in the X-Auth-Device-ID header; the DRM
                // test expects device-1 to end up in shared preferences.
                if (uri.equals("/wv/device")) {
                    Response response = newFixedLengthResponse("");
                    response.addHeader("X-Auth-Device-ID", "device-1");
                    return response;
                }
                return files.containsKey(uri) ? newFixedLengthResponse(files.get(uri))
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        };
        server.start();
        base = "http://127.0.0.1:" + server.getListeningPort();
        program = ProgramStart.start();
    }

    @After
    public void stop() {
        // Each view made during the test is dropped through the manager while the server still
        // answers, and only then is the server stopped.
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        for (FrameLayout view : views) {
            manager.onDropViewInstance(view);
        }
        server.stop();
    }

    /** Shows the player view in MainActivity with the given video, as JS would. */
    private BaseVideoPlayerFragment show(WritableMap video) {
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        // The themed context wraps the React context with MainActivity as its current activity,
        // whose support fragment manager later holds the player fragment.
        FrameLayout view = (FrameLayout) manager.createView(
                new ThemedReactContext((ReactApplicationContext) program.context, program.activity), null, null, null);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(view);
        views.add(view);
        manager.setVideo(view, video);
        // 50 ms lets the manager commit the fragment, which is then found by the view's id, the
        // container it was placed in.
        ProgramStart.idle(50);
        return (BaseVideoPlayerFragment) program.activity.getSupportFragmentManager().findFragmentById(view.getId());
    }

    private List<String> statuses(String event) {
        List<String> found = new ArrayList<>();
        for (JSCall call : program.events(event)) {
            // The payload map is a call's third argument; onAction payloads carry their value
            // under action, and every other event carries it under status.
            found.add(((JavaOnlyMap) call.args.get(2)).getString(event.equals("onAction") ? "action" : "status"));
        }
        return found;
    }

    /** Lets the program run until the status has come the given number of times, as a status or an error. */
    private void idleUntil(String status, int times) {
        // Up to 100 rounds of 50 ms, about five seconds; on a timeout it returns quietly and the
        // caller's assertion reports the failure. Errors are counted too, so
        // idleUntil("MAIN_VIDEO_ERROR", 2) waits for the second error.
        for (int i = 0; i < 100; i++) {
            List<String> all = statuses("onStatus");
            all.addAll(statuses("onError"));
            if (Collections.frequency(all, status) >= times) {
                return;
            }
            ProgramStart.idle(50);
        }
    }

    private void idleUntilPlaying(BaseVideoPlayerFragment fragment) {
        // Up to 50 rounds of 100 ms; it returns once the player plays, or after about five
        // seconds.
        for (int i = 0; i < 50 && !fragment.getPlayer().isPlaying(); i++) {
            ProgramStart.idle(100);
        }
    }

    @Test
    public void playsVodAndLiveThroughTheViewManager() {
        BaseVideoPlayerFragment vod = show(JavaOnlyMap.of("video_path", base + "/vod/master.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_START", 1);
        // The master playlist yields exactly PREPAREDSTART and then START by now.
        assertEquals("[MAIN_VIDEO_PREPAREDSTART, MAIN_VIDEO_START]", statuses("onStatus").toString());
        assertEquals(12000, vod.getPlayer().getDuration());
        // Waits for at least two ticks and a position past one second, or for about ten seconds at
        // most.
        for (int i = 0; i < 100 && (program.events("onTick").size() < 2 || vod.getPosition() < 1000); i++) {
            ProgramStart.idle(100);
        }
        assertTrue(vod.getPosition() >= 1000);
        assertFalse(program.events("onTick").isEmpty());
        ((NexStreamingPlayerUIController) vod.getController()).show();
        ProgramStart.idle(50);
        assertTrue(vod.getController().getContainerView().isShown());

        KeyEvent red = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        // The red key toggles play: this first press pauses, so the position must not move in the
        // 500 ms that follow, and the second press resumes.
        vod.onkeyevent(null, red.getKeyCode(), red);
        int paused = vod.getPosition();
        ProgramStart.idle(500);
        assertEquals(paused, vod.getPosition());
        assertTrue(statuses("onStatus").contains("MAIN_VIDEO_PAUSE"));
        vod.onkeyevent(null, red.getKeyCode(), red);
        idleUntil("MAIN_VIDEO_PLAY", 1);
        // 11000 ms leaves one second before the 12000 ms end, so COMPLETION follows soon after.
        vod.getPlayer().seekTo(11000);
        ProgramStart.idle(100);
        assertTrue(vod.getPosition() >= 11000);
        idleUntil("MAIN_VIDEO_COMPLETION", 1);
        assertTrue(statuses("onStatus").toString(), statuses("onStatus").contains("MAIN_VIDEO_COMPLETION"));

        // A live playlist must still be playing after three seconds, since it never ends;
        // forceStop then sends END.
        BaseVideoPlayerFragment live = show(JavaOnlyMap.of("video_path", base + "/live/media.m3u8", "is_live", true, "drm_type", "PLAIN"));
        idleUntilPlaying(live);
        ProgramStart.idle(3000);
        assertTrue(live.getPlayer().isPlaying());
        live.forceStop();
        assertTrue(statuses("onStatus").contains("MAIN_VIDEO_END"));
    }

    @Test
    public void theHostCallsActOnThePlayer() {
        BaseVideoPlayerFragment fragment = show(JavaOnlyMap.of("video_path", base + "/vod/languages.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_START", 1);
        // The audio list keeps the playlist's order, and yue is current because it is marked
        // DEFAULT=YES.
        assertEquals("[yue, eng]", fragment.getAudioLanguage().toString());
        assertEquals("[chi]", fragment.getSubtitleLanguage().toString());
        assertEquals("yue", fragment.getCurrentAudioLanguage());
        // Both switches take the same second argument; 1200 ms lets them apply while playback goes
        // on.
        fragment.changeVideoChannel("eng", "p1");
        fragment.changeSubtitle("chi", "p1");
        ProgramStart.idle(1200);
        assertEquals("eng", fragment.getCurrentAudioLanguage());
        assertEquals("chi", fragment.getCurrentSubtitleLanguage());
        assertTrue(fragment.getPlayer().isPlaying());

        // Switching the quality to a direct media playlist changes the video path, and the
        // position stays at one second or later.
        fragment.changeQuality(base + "/vod/media.m3u8", "p1");
        ProgramStart.idle(100);
        idleUntilPlaying(fragment);
        assertEquals(base + "/vod/media.m3u8", fragment.getVideoPath());
        assertTrue(fragment.getPlayer().isPlaying());
        assertTrue(fragment.getPosition() >= 1000);

        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        // A new video on the same view sends END for the old one at once, before any idle, and
        // then plays the new path in the same fragment.
        manager.setVideo(views.get(0), JavaOnlyMap.of("video_path", base + "/vod/master.m3u8", "drm_type", "PLAIN"));
        assertTrue(statuses("onStatus").contains("MAIN_VIDEO_END"));
        idleUntilPlaying(fragment);
        assertEquals(base + "/vod/master.m3u8", fragment.getVideoPath());
        assertTrue(fragment.getPlayer().isPlaying());

        // With the UI controller enabled, the yellow key is handled, returning true, and puts the
        // position under one second.
        assertTrue(fragment.setUIStatus(VideoPlayerUIComponent.PLAYER_UICONTROLLER, DisplayStatus.ENABLE_UICONTROLLER));
        KeyEvent yellow = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW);
        assertTrue(fragment.onkeyevent(null, yellow.getKeyCode(), yellow));
        assertTrue(fragment.getPosition() < 1000);
        fragment.forceStop();
        assertFalse(fragment.getPlayer().isPlaying());
    }

    @Test
    public void theControllersControlThePlayer() {
        BaseVideoPlayerFragment vod = show(JavaOnlyMap.of("video_path", base + "/vod/master.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_START", 1);
        NexStreamingPlayerUIController controller = (NexStreamingPlayerUIController) vod.getController();
        View root = controller.getContainerView();
        controller.show();
        ProgramStart.idle(50);
        // The play button toggles: the first click pauses and the second resumes.
        root.findViewById(R.id.play_button_layout).performClick();
        assertFalse(vod.getPlayer().isPlaying());
        root.findViewById(R.id.play_button_layout).performClick();
        idleUntilPlaying(vod);
        SeekBar seekBar = (SeekBar) root.findViewById(R.id.seekbar1);
        controller.onStartTrackingTouch(seekBar);
        // Progress 750 must bring the position to 9000 ms or later, three quarters of the 12000 ms
        // length.
        seekBar.setProgress(750);
        controller.onStopTrackingTouch(seekBar);
        ProgramStart.idle(100);
        assertTrue(vod.getPosition() >= 9000);
        root.findViewById(R.id.fullscreen).performClick();
        controller.hide();
        // The whole action sequence since show(), in order; the one seek gives three entries,
        // SEEK_FROM, SEEKBAR_FORWARD_DETECTED and SEEK_TO.
        assertEquals("[PLAYER_UI_CONTROLLER_SHOW, PAUSE_BUTTON_CLICKED, PLAY_BUTTON_CLICKED, SEEK_FROM, "
                + "SEEKBAR_FORWARD_DETECTED, SEEK_TO, FULL_SCREEN_BUTTON_CLICKED, PLAYER_UI_CONTROLLER_HIDE]",
                statuses("onAction").toString());

        BaseVideoPlayerFragment live = show(JavaOnlyMap.of("video_path", base + "/live/media.m3u8", "is_live", true, "drm_type", "PLAIN"));
        // The live view is the second one shown, so its START is the second in the count.
        idleUntil("MAIN_VIDEO_START", 2);
        TimeShiftPlayerUIController timeShift = (TimeShiftPlayerUIController) live.getController();
        // backWard moves behind live, giving an offset above zero; seekToRealTime then goes back
        // to live, where a forward press leaves the offset at 0.
        timeShift.backWard();
        ProgramStart.idle(3000);
        assertTrue(timeShift.getOffset() > 0);
        timeShift.seekToRealTime();
        timeShift.forWard(); // a press past live is held at live
        ProgramStart.idle(3000);
        assertEquals(0, timeShift.getOffset());
    }

    @Test
    public void aLiveVideoWithThumbnailsShowsOneAsItSeeksBack() {
        // With enable_thumbnail set, the time-shift controller's thumbnail image stays empty until
        // backWard, and then gets up to five seconds to receive a drawable.
        BaseVideoPlayerFragment live = show(JavaOnlyMap.of("video_path", base + "/live/media.m3u8", "is_live", true,
                "drm_type", "PLAIN", "enable_thumbnail", true));
        idleUntil("MAIN_VIDEO_START", 1);
        TimeShiftPlayerUIController timeShift = (TimeShiftPlayerUIController) live.getController();
        ImageView thumbnail = (ImageView) timeShift.getContainerView().findViewById(R.id.current_thumbnail);
        assertTrue(thumbnail.getDrawable() == null);
        timeShift.backWard();
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            ProgramStart.idle(50);
        }
        timeShift.show();
        ProgramStart.idle(50);
        assertTrue(timeShift.getOffset() > 0);
        assertTrue(thumbnail.isShown() && thumbnail.getDrawable() != null);
    }

    @Test
    public void drmVideosRunToTheirLicenceAnswer() {
        // The licence servers here always refuse: Widevine's key request and MPS's licence.
        JavaOnlyMap headers = JavaOnlyMap.of("Authorization", "token-1");
        // The device-ID server is asked first, and its answer is stored even though the licence
        // request then fails.
        show(JavaOnlyMap.of("video_path", base + "/drm/media.m3u8", "drm_type", "WIDEVINE",
                "wv_key", base + "/wv/key", "wv_device_id_server", base + "/wv/device", "widevine_key_headers", headers));
        idleUntil("MAIN_VIDEO_ERROR", 1);
        // The preferences file is named after the package, and the ID is kept under
        // widevine_device_id.
        assertEquals("device-1", program.activity.getSharedPreferences(program.activity.getPackageName(), 0)
                .getString("widevine_device_id", null));
        assertEquals("[MAIN_VIDEO_ERROR]", statuses("onError").toString());

        // The MPS failure is the second onError event, and the first entry of its params array
        // carries the code that is asserted.
        show(JavaOnlyMap.of("video_path", base + "/drm/media.m3u8", "drm_type", "MPS", "member_token", "token-1"));
        idleUntil("MAIN_VIDEO_ERROR", 2);
        assertEquals("[MAIN_VIDEO_ERROR, MAIN_VIDEO_ERROR]", statuses("onError").toString());
        assertEquals("10022403", ((JavaOnlyMap) program.events("onError").get(1).args.get(2)).getArray("params").getString(0));
    }

    @Test
    public void aMissingOrEmptyVideoEndsInTheCodesError() {
        // An empty path errors at once, inside show(), before any idle.
        show(JavaOnlyMap.of("video_path", "", "drm_type", "PLAIN"));
        assertEquals("[MAIN_VIDEO_ERROR]", statuses("onError").toString());
        // A playlist path with no file errors after the request, and neither video ever sends a
        // status event.
        show(JavaOnlyMap.of("video_path", base + "/vod/missing.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_ERROR", 2);
        assertEquals("[MAIN_VIDEO_ERROR, MAIN_VIDEO_ERROR]", statuses("onError").toString());
        assertTrue(statuses("onStatus").isEmpty());
        assertEquals("10011", ((JavaOnlyMap) program.events("onError").get(1).args.get(2)).getArray("params").getString(0));
    }
}
