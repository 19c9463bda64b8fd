/*
 * Runs NativePlayerFragment through whole viewing flows. These cover a VAST pre-roll, a preset
 * U-shape ad at a break point, the heartbeat, a set-top box's downloaded pre-roll before a
 * redirected live stream, and failure paths. Before each test the device type is forced to MOBILE,
 * the process-wide managers are reset, and the ad, VAST, U-shape JSON and image are served.
 * ShadowAdLoader is pointed at the server, and media durations are registered. Tests build
 * arguments with video and at, mount them through show, and filter the recorded HostCalls with
 * statuses and only.
 */
package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cydara.android.addownload.helper.AdDownloadManager;
import com.cydara.media.PlayerRun;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerStatus;
import com.cydara.media.info.AdBundle;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;
import com.cydara.timelogmanager.info.AdEventPoint;
import com.google.android.gms.ads.ShadowAdLoader;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * NativePlayerFragment in MainActivity, as a host of the library creates it, on Robolectric's
 * MediaPlayer; its VAST pre-roll, U-shape ads, heartbeat and live redirect are served here.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerFragmentTest {
    private PlayerRun run;
    private NativePlayerFragment fragment;
    private VideoPlayerFactory.DeviceType deviceType;
    private final HostCalls calls = new HostCalls();

    @Before
    public void serve() throws Exception {
        deviceType = VideoPlayerFactory.getDeviceType();
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);
        run = new PlayerRun();
        // The ad, Youbora and network managers are process-wide; ones made in an earlier test hold that run's application.
        ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
        ReflectionHelpers.setStaticField(YouboraManager.class, "MANAGER", null);
        ReflectionHelpers.setStaticField(NetworkConnectivityManager.class, "instance", null);
        // The body is only text; what plays is ShadowMediaPlayer's 2 s entry registered for this
        // URL below.
        run.serve("/ad.mp4", "an ad");
        run.serve("/vast", "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdTitle>Ad</AdTitle><Creatives><Creative id=\"c1\">"
                + "<Linear><Duration>00:00:02</Duration><MediaFiles><MediaFile type=\"video/mp4\">" + run.base + "/ad.mp4"
                + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        // HttpServer matches by prefix, so every request under /5678/ gets this JSON; its Duration
        // of 5 is the 5 s the U-shape stays shown in the first test.
        run.serve("/5678/", "{\"template\":\"10063170\",\"text\":{\"Duration\":\"5\",\"ClickthroughImageURL\":\"" + run.base
                + "/u.png\",\"ScanTrackingURL\":\"" + run.base + "/scan\"},\"images\":{\"Image\":\"" + run.base + "/u.png\"}}");
        // A few bytes are served as the image the U-shape JSON names.
        run.serve("/u.png", exchange -> PlayerRun.answer(exchange, new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        ShadowAdLoader.adServer = run.base;
        // The ad lasts 2 s, and the VOD 120 s, long enough to reach a 70 s break point.
        media(run.base + "/ad.mp4", 2000);
        media(run.base + "/vod.m3u8", 120000);
    }

    @After
    public void stop() {
        // finally makes sure the static state is reset and the server stopped even if removing the
        // fragment throws.
        try {
            if (fragment != null) {
                run.program.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        } finally {
            VideoPlayerFactory.init(deviceType);
            // Also clears AdDownloadManager's instance, which the set-top box test sets up with a
            // listener.
            ReflectionHelpers.setStaticField(AdDownloadManager.class, "mInstance", null);
            ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
            ReflectionHelpers.setStaticField(YouboraManager.class, "MANAGER", null);
            run.stop();
        }
    }

    /** What Robolectric's MediaPlayer plays for this path: its length, ready at once. */
    private static void media(String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * With a null uShapeAt no "adbundles" are added, so the video has no U-shape.
     */
    private static Bundle video(String path, boolean live, AdEventPoint uShapeAt) {
        Bundle args = new Bundle();
        args.putString("video_path", path);
        args.putBoolean("is_live", live);
        if (uShapeAt != null) {
            AdBundle uShape = new AdBundle();
            // The template list repeats the "template" value the served JSON carries, and the one
            // break point is the given AdEventPoint.
            uShape.initForPresetUwallAd("/5678/ushape", new HashMap<String, String>(), "ushape", new String[] {"10063170"}, null,
                    new ArrayList<>(Arrays.asList(uShapeAt)));
            args.putParcelableArrayList("adbundles", new ArrayList<>(Arrays.asList(uShape)));
        }
        return args;
    }

    private static AdEventPoint at(double seconds) {
        AdEventPoint point = new AdEventPoint();
        point.init(seconds, "drama", null);
        return point;
    }

    /** Adds the fragment in MainActivity and, once its video view stands, gives that view its surface as the window does. */
    private void show(Bundle args) {
        // Removing the previous fragment and clearing calls makes statuses() and only() see the
        // new fragment alone.
        if (fragment != null) {
            run.program.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            calls.clear();
        }
        fragment = calls.showNative(run.program.activity, args);
    }

    /** The fragment's statuses so far. */
    private List<String> statuses() {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // Keeps only entries that exactly name a PlayerStatus, dropping actions and "error
            // ..." entries.
            for (PlayerStatus status : PlayerStatus.values()) {
                if (status.name().equals(call)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private List<String> only(String part) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // Matches by substring: "USHAPE" keeps USHAPE_SHOW, USHAPE_FULL_HIDE and the rest, in
            // order.
            if (call.contains(part)) {
                found.add(call);
            }
        }
        return found;
    }

    @Test
    public void aVodPlaysAfterItsPreRollWithItsHeartbeatAndItsUShapeAtItsBreakPoint() throws Exception {
        final List<String> beats = new ArrayList<>();
        run.serve("/rest_app_user_subscription_api/vdoheartbeat/format/json", exchange -> {
            beats.add(exchange.getRequestHeaders().getFirst("token"));
            PlayerRun.answer(exchange, "{\"status\":\"1\"}".getBytes("UTF-8"));
        });
        // Heartbeats go to this run's server, addressed by host and port.
        MediaAPI.init(false, run.base.substring("http://".length()));
        // The U-shape's break point is at 70 s of the 120 s VOD.
        Bundle args = video(run.base + "/vod.m3u8", false, at(70));
        args.putString("ad_tag", run.base + "/vast");
        args.putBoolean("heartbeat_enable", true);
        args.putString("member_token", "t1");
        args.putString("uuid", "u1");
        show(args);
        calls.idleUntil("MAIN_VIDEO_PLAY");
        // Only the first five statuses are checked; later ones depend on playback timing.
        assertEquals("[IN_STREAM_AD_START, IN_STREAM_AD_END, IN_STRRAM_AD_SET_COMPLETED, MAIN_VIDEO_START, MAIN_VIDEO_PLAY]",
                statuses().subList(0, 5).toString());
        assertTrue(fragment.getPlayer() instanceof NativePlayer);
        assertEquals(run.base + "/vod.m3u8", fragment.getVideoPath());
        assertTrue(fragment.getPlayer().isPlaying());
        // Waits up to 3 s for the first heartbeat.
        for (int i = 0; i < 60 && beats.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        assertEquals("[t1]", beats.toString());

        // The video's clock runs to its break point at 70 s: the U-shape is loaded before it, shown for its 5 s, hidden
        for (int i = 0; i < 100 && !calls.contains("USHAPE_HIDE"); i++) {
            // Each pass advances the main clock 1 s and sleeps 30 ms of real time for work on
            // other threads. At most 100 passes allow 100 s of video clock, past 70 s plus the 5 s
            // of showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        assertEquals("[USHAPE_START_LOAD, USHAPE_SHOW, USHAPE_HIDE]", only("USHAPE").toString());
        // The position shows the clock passed the 70 s break point.
        assertTrue(fragment.getPlayer().getPosition() >= 70000);
    }

    @Test
    public void aLiveVideoOnASetTopBoxPlaysItsDownloadedPreRollThenItsRedirectAndUShapes() throws Exception {
        // STB is a set-top box device type; the saved type is restored after the test.
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.STB);
        // Gives the data directory 1000000 blocks, 600000 of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        final List<String> stored = new ArrayList<>();
        // Records either outcome of the refresh, so the wait below ends on an error as well.
        AdDownloadManager.getInstance().addAdRefreshStateChangeListener(new AdDownloadManager.AdRefreshStateChangeListener() {
            public void onAdRefreshComplete() { stored.add("complete"); }
            public void onAdRefreshError(AdDownloadManager.AdError error) { stored.add("error"); }
            public void onAdProcess(String type, String adFilename, boolean success) { }
        });
        // One active ad entry of type OTHERS that points at the served /ad.mp4.
        AdDownloadManager.getInstance().refreshAdListFromJson(run.program.app, "OTHERS", "[{\"url\":\"" + run.base
                + "/ad.mp4\",\"active\":true,\"end\":\"2999-01-01T00:00:00.000\",\"type\":\"OTHERS\"}]");
        // Waits up to 5 s for the refresh to finish.
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        // The pre-roll is expected in the app's files directory under the URL's file name, and it
        // needs a media entry of its own to play there.
        String downloaded = run.program.app.getFilesDir() + "/ad.mp4";
        media(downloaded, 2000);
        // The video path /live answers with JSON whose url is the stream that actually plays.
        run.serve("/live", "{\"url\":\"" + run.base + "/live.m3u8\"}");
        // 3600000 ms is one hour of live stream.
        media(run.base + "/live.m3u8", 3600000);
        Bundle args = video(run.base + "/live", true, at(3));
        args.putString("ad_tag", run.base + "/vast");
        show(args);
        calls.idleUntil("IN_STREAM_AD_START");
        // During the ad the player holds the downloaded file, not the served URL.
        assertEquals(downloaded, fragment.getPlayer().getVideoPath());
        calls.idleUntil("MAIN_VIDEO_PLAY");
        // After the ad, the player holds the redirect's target, not /live.
        assertEquals(run.base + "/live.m3u8", fragment.getPlayer().getVideoPath());
        assertTrue(fragment.getPlayer().isPlaying());

        // A preset interval counts from the start of the live video: the U-shape shows at 3 s, with the learn-more notice of its
        // scan link on the player; OK closes both and opens its full ad, Back closes that
        calls.idleUntil("USHAPE_SHOW");
        View player = fragment.getView().findViewById(R.id.video_renderer);
        // Waits up to 5 s for the notice image to be added inside the renderer.
        for (int i = 0; i < 100 && player.findViewById(R.id.contentad_image) == null; i++) {
            ProgramStart.idle(50);
        }
        assertTrue(player.findViewById(R.id.contentad_image).isShown());
        // Sends OK, then Back, waiting for the full ad to show, then to hide.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK}) {
            fragment.onkeyevent(null, key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            calls.idleUntil(key == KeyEvent.KEYCODE_BACK ? "USHAPE_FULL_HIDE" : "USHAPE_FULL_SHOW");
        }
        assertEquals("[USHAPE_START_LOAD, USHAPE_SHOW, USHAPE_CLICK, USHAPE_HIDE, USHAPE_FULL_SHOW, USHAPE_FULL_HIDE]",
                only("USHAPE").toString());
        // Closing the full ad also removes the notice image from the renderer.
        assertNull(player.findViewById(R.id.contentad_image));
    }

    @Test
    public void anEmptyVideoPathIsReportedAndAFailingAdTagGoesStraightToTheVideo() {
        // An empty path with no ads or U-shape.
        show(video("", false, null));
        calls.idleUntil("error MAIN_VIDEO_ERROR");
        // The error is recorded both with its prefix and as a status.
        assertTrue(calls.contains("MAIN_VIDEO_ERROR"));

        Bundle args = video(run.base + "/vod.m3u8", false, null);
        // No context is registered for this path, so HttpServer answers 404.
        args.putString("ad_tag", run.base + "/none.xml");
        show(args);
        calls.idleUntil("MAIN_VIDEO_PLAY");
        // No IN_STREAM_AD_START: the failing tag goes straight to completion, then the video.
        assertEquals("[IN_STRRAM_AD_SET_COMPLETED, MAIN_VIDEO_START, MAIN_VIDEO_PLAY]", statuses().subList(0, 3).toString());
        assertTrue(fragment.getPlayer().isPlaying());
    }
}
