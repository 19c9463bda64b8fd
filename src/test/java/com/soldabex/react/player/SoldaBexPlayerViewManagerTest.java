package com.soldabex.react.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player view of SoldaBexPackage, in MainActivity, playing HLS served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class SoldaBexPlayerViewManagerTest {
    private HttpServer server;
    private String base;
    private ProgramStart program;
    private final List<FrameLayout> views = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String segments = "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nseg2.ts\n";
        serve("/vod/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nmedia.m3u8\n");
        serve("/vod/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + segments + "#EXT-X-ENDLIST\n");
        serve("/live/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + segments);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        program = ProgramStart.start();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        for (FrameLayout view : views) {
            manager.onDropViewInstance(view);
        }
        server.stop(0);
    }

    /** Shows the player view in MainActivity with the given video, as JS would. */
    private BaseVideoPlayerFragment show(WritableMap video) {
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        FrameLayout view = (FrameLayout) manager.createView(
                new ThemedReactContext((ReactApplicationContext) program.context, program.activity), null, null, null);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(view);
        views.add(view);
        manager.setVideo(view, video);
        ProgramStart.idle(50);
        return (BaseVideoPlayerFragment) program.activity.getSupportFragmentManager().findFragmentById(view.getId());
    }

    private List<String> statuses(String event) {
        List<String> found = new ArrayList<>();
        for (JSCall call : program.events(event)) {
            found.add(((JavaOnlyMap) call.args.get(2)).getString(event.equals("onAction") ? "action" : "status"));
        }
        return found;
    }

    private void idleUntil(String status) {
        for (int i = 0; i < 100 && !statuses("onStatus").contains(status) && statuses("onError").isEmpty(); i++) {
            ProgramStart.idle(50);
        }
    }

    @Test
    public void playsVodAndLiveThroughTheViewManager() {
        BaseVideoPlayerFragment vod = show(JavaOnlyMap.of("video_path", base + "/vod/master.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_START");
        assertEquals("[MAIN_VIDEO_PREPAREDSTART, MAIN_VIDEO_START]", statuses("onStatus").toString());
        assertEquals(12000, vod.getPlayer().getDuration());
        for (int i = 0; i < 60 && program.events("onTick").size() < 3; i++) {
            ProgramStart.idle(100);
        }
        assertTrue(vod.getPosition() >= 1000);
        assertFalse(program.events("onTick").isEmpty());
        ((NexStreamingPlayerUIController) vod.getController()).show();
        ProgramStart.idle(50);
        assertTrue(vod.getController().getContainerView().isShown());

        KeyEvent red = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        vod.onkeyevent(null, red.getKeyCode(), red);
        int paused = vod.getPosition();
        ProgramStart.idle(500);
        assertEquals(paused, vod.getPosition());
        assertTrue(statuses("onStatus").contains("MAIN_VIDEO_PAUSE"));
        vod.onkeyevent(null, red.getKeyCode(), red);
        idleUntil("MAIN_VIDEO_PLAY");
        vod.getPlayer().seekTo(11000);
        ProgramStart.idle(100);
        assertTrue(vod.getPosition() >= 11000);
        idleUntil("MAIN_VIDEO_COMPLETION");
        assertTrue(statuses("onStatus").toString(), statuses("onStatus").contains("MAIN_VIDEO_COMPLETION"));

        BaseVideoPlayerFragment live = show(JavaOnlyMap.of("video_path", base + "/live/media.m3u8", "is_live", true, "drm_type", "PLAIN"));
        ProgramStart.idle(3000);
        assertTrue(live.getPlayer().isPlaying());
        live.forceStop();
        assertTrue(statuses("onStatus").contains("MAIN_VIDEO_END"));
    }

    @Test
    public void aMissingOrEmptyVideoEndsInTheCodesError() {
        show(JavaOnlyMap.of("video_path", "", "drm_type", "PLAIN"));
        assertEquals("[MAIN_VIDEO_ERROR]", statuses("onError").toString());
        show(JavaOnlyMap.of("video_path", base + "/vod/missing.m3u8", "drm_type", "PLAIN"));
        idleUntil("MAIN_VIDEO_START");
        assertEquals("[MAIN_VIDEO_ERROR, MAIN_VIDEO_ERROR]", statuses("onError").toString());
        assertTrue(statuses("onStatus").isEmpty());
        assertEquals("10011", ((JavaOnlyMap) program.events("onError").get(1).args.get(2)).getArray("params").getString(0));
    }
}
