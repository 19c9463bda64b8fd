/*
 * Runs the program's start together with a loopback HTTP server, so that tests can show the player
 * the way JS would and feed it media, ads and API answers. The constructor starts the program and
 * then the server, and every later URL is built from base. show creates a view through the
 * program's view manager, attaches it to the activity, sets its video, and returns the fragment
 * found under the view's id. addLive instead mounts a factory-made live fragment in a container of
 * its own. events and idleUntil read what the program recorded as sent to JS, and stop drops every
 * shown view and then the server.
 */
package com.cydara.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.uimanager.ThemedReactContext;
import com.soldabex.react.player.SoldaBexPlayerViewManager;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The player of the program's start (SoldaBexPackage's view in MainActivity) with a server on
 * this machine for its media, ads and API calls; /vod.m3u8 is a 12 s VOD playlist.
 */
public final class PlayerRun {
    public final HttpServer server;
    public final String base;
    /**
     * Field initializers run before the constructor body, so the program is already started when
     * the server is created.
     */
    public final ProgramStart program = ProgramStart.start();
    /**
     * Keeps every view that show added, so that stop can drop each one; containers from addLive
     * are not kept here.
     */
    private final List<FrameLayout> views = new ArrayList<>();

    public PlayerRun() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 leaves the queue length to the
        // system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Three segments of 4.0 s each make the 12 s, and EXT-X-ENDLIST marks the playlist as a
        // finished VOD rather than a live one.
        serve("/vod.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\ns0.ts\n#EXTINF:4.0,\ns1.ts\n#EXTINF:4.0,\ns2.ts\n#EXT-X-ENDLIST\n");
        // Paths can still be added after start, as every test does through serve.
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void serve(String path, final String body) {
        // The body is encoded again on each request; getBytes' checked exception is covered by the
        // handler's IOException.
        serve(path, exchange -> answer(exchange, body.getBytes("UTF-8")));
    }

    public void serve(String path, HttpHandler handler) {
        // HttpServer matches contexts by path prefix and throws IllegalArgumentException if the
        // same path is registered twice.
        server.createContext(path, handler);
    }

    public static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The content length is fixed up front; with a length of 0 the server would switch to
        // chunked encoding instead.
        exchange.sendResponseHeaders(200, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Progressive audio of the given number of ADTS AAC frames (44.1 kHz, stereo, about 23 ms each) with empty payloads. */
    public static byte[] aac(int frames) {
        java.io.ByteArrayOutputStream aac = new java.io.ByteArrayOutputStream();
        // Every frame is the same 10 bytes, so aac(130) returns 1300 bytes, about 130 × 23 ms ≈ 3
        // s; zero frames gives an empty array.
        for (int i = 0; i < frames; i++) {
            aac.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0x5F, (byte) 0xFC, 0, 0, 0}, 0, 10);
        }
        return aac.toByteArray();
    }

    /** Shows the player view with a video of the given keys and values, as JS would. */
    public BaseVideoPlayerFragment show(Object... video) {
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        FrameLayout view = (FrameLayout) manager.createView(
                new ThemedReactContext((ReactApplicationContext) program.context, program.activity), null, null, null);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(view);
        views.add(view);
        // The video arguments must alternate keys and values, for example "video_path", url,
        // "drm_type", "PLAIN".
        manager.setVideo(view, JavaOnlyMap.of(video));
        // Idling lets the manager's pending work, such as committing its fragment, run before the
        // lookup.
        ProgramStart.idle(50);
        return (BaseVideoPlayerFragment) program.activity.getSupportFragmentManager().findFragmentById(view.getId());
    }

    /** Adds the factory's fragment for a live video of this path in a container of its own, as a host of the library does. */
    public BaseVideoPlayerFragment addLive(String path) {
        Bundle args = new Bundle();
        args.putString("video_path", path);
        args.putBoolean("is_live", true);
        args.putSerializable("drm_type", VideoPlayerFactory.DrmType.PLAIN);
        BaseVideoPlayerFragment live = VideoPlayerFactory.getPlayerInstance(null, true, VideoPlayerFactory.DrmType.PLAIN,
                VideoPlayerFactory.QualityType.QUALITY_1080P, false, args);
        FrameLayout container = new FrameLayout(program.activity);
        // A generated id keeps several containers apart and lets the transaction target this one.
        container.setId(View.generateViewId());
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(container);
        // commitNow adds the fragment synchronously, so it is attached before it is returned.
        program.activity.getSupportFragmentManager().beginTransaction().add(container.getId(), live).commitNow();
        return live;
    }

    /** The statuses (onStatus, onError) or actions (onAction) sent to JS so far. */
    public List<String> events(String event) {
        List<String> found = new ArrayList<>();
        for (JSCall call : program.events(event)) {
            // Each call's third argument is the event map; onAction yields its "action" value, and
            // any other event yields its "status" value, such as "MAIN_VIDEO_START".
            found.add(((JavaOnlyMap) call.args.get(2)).getString(event.equals("onAction") ? "action" : "status"));
        }
        return found;
    }

    public void idleUntil(String event, String value) {
        // Polls at most 100 × 50 ms = 5 s and returns quietly on a timeout, leaving the check to
        // the caller's assertion.
        for (int i = 0; i < 100 && !events(event).contains(value); i++) {
            ProgramStart.idle(50);
        }
    }

    public void stop() {
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        for (FrameLayout view : views) {
            manager.onDropViewInstance(view);
        }
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }
}
