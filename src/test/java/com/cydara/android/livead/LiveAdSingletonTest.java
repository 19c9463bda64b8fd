/*
 * Tests LiveAdSingleton against a live HLS media playlist served from a local HttpServer. The
 * playlist's EXT-X-DATERANGE tags carry SCTE-35 cues built by cue and range. The first test plays
 * the stream through SoldaBexPlayerViewManager and hands the singleton the resulting player
 * fragment. It expects a U-shape event for the break that has ended and a midroll for the one
 * ahead, then an inserted midroll after a 25 s time shift. The second test builds the player
 * through VideoPlayerFactory with a Uwall ad bundle and expects the U-shape to be loaded from a
 * local ad server and shown.
 */
package com.cydara.android.livead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydara.media.PlayerRun;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.AdBundle;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.mediaplayer.R;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.ads.ShadowAdLoader;
import com.soldabex.react.player.SoldaBexPlayerViewManager;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Live ad events from the SCTE-35 date ranges that ExoAdaptivePlayer finds in a live HLS playlist. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdSingletonTest {

    /** A splice_info_section with a splice insert: event id, programme (dfn), part and revert. */
    private static String cue(int eventId, int dfn, int part, int revert) {
        // eventId fills 8 hex digits, dfn 4, and part and revert 2 each; for example cue(2, 1001,
        // 3, 0) inserts 00000002, 03E9, 03 and 00. A value wider than its field would lengthen the
        // string and shift every later field.
        return String.format("0xFC302000000000000000FFF00F05%08X7FDF%04X%02X%02X00000000000000", eventId, dfn, part, revert);
    }

    /**
     * Start and end are two-digit seconds within the same minute, and the SCTE35-IN attribute is
     * left out when in is null.
     */
    private static String range(String id, String start, String end, String out, String in) {
        return "#EXT-X-DATERANGE:ID=\"" + id + "\",START-DATE=\"2026-12-14T10:00:" + start + "Z\",END-DATE=\"2026-12-14T10:00:"
                + end + "Z\",SCTE35-OUT=" + out + (in == null ? "" : ",SCTE35-IN=" + in) + "\n";
    }

    @Test
    public void turnsTheTimelinesScte35BreaksIntoLiveAdEvents() throws Exception {
        // There is no EXT-X-ENDLIST tag, so under HLS rules the playlist is live.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        // A break whose SCTE-35 is no splice_info_section, one that ended with programme 1001 part 2,
        // and one to come, before part 3.
        playlist.append(range("b0", "01", "02", "0x00FF", null))
                .append(range("b1", "04", "08", cue(1, 1001, 1, 0), cue(11, 1001, 2, 0)))
                .append(range("b2", "30", "40", cue(2, 1001, 3, 0), null));
        // Ten 2-second segments are dated at seconds 00 to 18, so the window ends at second 20: b0
        // and b1 lie inside it and b2 (seconds 30 to 40) lies ahead.
        for (int i = 0; i < 10; i++) {
            playlist.append(String.format("#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:00:%02d.000Z\n#EXTINF:2.0,\nseg%d.ts\n", 2 * i, i));
        }
        final byte[] body = playlist.toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only .m3u8 requests get the playlist; segment requests get 200 with length -1,
            // meaning no body.
            boolean media = exchange.getRequestURI().getPath().endsWith(".m3u8");
            exchange.sendResponseHeaders(200, media ? body.length : -1);
            if (media) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ProgramStart program = ProgramStart.start();
        SoldaBexPlayerViewManager manager = program.viewManager(SoldaBexPlayerViewManager.NAME);
        FrameLayout view = (FrameLayout) manager.createView(
                new ThemedReactContext((ReactApplicationContext) program.context, program.activity), null, null, null);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(view);
        manager.setVideo(view, JavaOnlyMap.of("video_path", "http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8",
                "is_live", true, "drm_type", "PLAIN", "player_type", "exo"));
        ProgramStart.idle(50);
        // The player fragment is found through the view's id, so the view must already be in the
        // activity's content.
        BaseVideoPlayerFragment fragment = (BaseVideoPlayerFragment) program.activity.getSupportFragmentManager().findFragmentById(view.getId());
        LiveAdSingleton.getInstance().init(fragment);
        LiveAdSingleton.getInstance().init();
        LiveAdSingleton.getInstance().setLiveAdCallback(new LiveAdSingleton.LiveAdCallback() {
            public void onNewUShape(int partNumber, long dfn, long progressTime) {
                events.add("u-shape " + dfn + " part " + partNumber + " after " + progressTime % 60000);
            }
            public void onNewMidroll(long current, long start, long end, long dfn, int part, int revertProgram, int spliceEventId, boolean hasIn) {
                events.add("midroll " + start % 60000 + "-" + end % 60000 + " " + dfn + " part " + part + " event " + spliceEventId);
            }
            public void onInsertMidroll(long current, long start, long end, long dfn, int part, int revertProgram, int spliceEventId, boolean hasIn) {
                events.add("insert midroll " + start % 60000 + "-" + end % 60000 + " event " + spliceEventId);
            }
            public void onCancelLiveAd() {
                events.add("cancel");
            }
            public void onGis(long current, long start, long end, long dfn, int part, int spliceEventId) {
                events.add("gis");
            }
            public void onSeek(long seekEndTime) {
                events.add("seek");
            }
        });
        // Waits up to 100 idles of 50 ms (about 5 s) for the first two events.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            ProgramStart.idle(50);
        }
        // progressTime % 60000 keeps the milliseconds within the minute: b1 ended at second 08,
        // giving 8000, and its IN cue supplies programme 1001 part 2.
        assertTrue(events.toString(), events.contains("u-shape 1001 part 2 after 8000"));
        // b2's OUT cue gives event 2 and part 3, and its range gives seconds 30 to 40, which is
        // 30000-40000 after the % 60000.
        assertTrue(events.toString(), events.contains("midroll 30000-40000 1001 part 3 event 2"));

        events.clear();
        // Jumps 25 s past the player's current programme date-time; the break ahead must then
        // arrive through onInsertMidroll with the same range and event.
        LiveAdSingleton.getInstance().timeShift(fragment.getPlayer().getCurrentDateTime() + 25000);
        // Waits up to 40 idles of 50 ms (about 2 s) for any event.
        for (int i = 0; i < 40 && events.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        // The singleton, player and server are stopped before the assert, so they are released
        // even when the assert fails.
        LiveAdSingleton.getInstance().stop();
        fragment.forceStop();
        server.stop(0);
        assertTrue(events.toString(), events.contains("insert midroll 30000-40000 event 2"));
    }

    /**
     * A live video on ExoPlayer, as the factory gives it with a U-shape (Uwall) ad bundle: part 4 of
     * programme 3003 ended at 10:00:08 (a break before it has a cue cut short, which the decoder
     * refuses); the time log's default U-shape, 300 s after that end, falls in the playlist's window
     * from 10:05:08, so the U-shape is loaded from the ad server and shown there.
     */
    @Test
    public void aLiveExoPlayerVideoShowsItsUShapeAfterItsScte35Break() throws Exception {
        PlayerRun run = new PlayerRun();
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        // substring(0, 30) keeps "0x" and the first 28 hex digits of the cue, which makes it the
        // shortened cue the decoder refuses.
        playlist.append(range("b0", "01", "02", cue(3, 3003, 3, 0).substring(0, 30), null))
                .append(range("b1", "04", "08", cue(4, 3003, 3, 0), cue(14, 3003, 4, 0)));
        for (int i = 0; i < 4; i++) {
            // Four segments are dated at seconds 08 to 14 of 10:05, so the window starts exactly
            // 300 s after b1's end.
            playlist.append(String.format("#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:05:%02d.000Z\n#EXTINF:2.0,\nseg%d.ts\n", 8 + 2 * i, i));
        }
        run.serve("/live.m3u8", playlist.toString());
        // Segment requests get empty bodies.
        run.serve("/seg", exchange -> PlayerRun.answer(exchange, new byte[0]));
        // The ad server's reply for the /5678/ path: the same template id the bundle lists, a 5 s
        // duration and an image URL on the local server.
        run.serve("/5678/", "{\"template\":\"10063170\",\"text\":{\"Duration\":\"5\"},\"images\":{\"Image\":\"" + run.base + "/u.png\"}}");
        run.serve("/u.png", exchange -> PlayerRun.answer(exchange, new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        ShadowAdLoader.adServer = run.base;
        // The ad manager is process-wide; one made in an earlier test holds that run's application.
        ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);

        AdBundle uShape = new AdBundle();
        // The ad unit path points under the local ad server; targeting is empty, and the accepted
        // template id matches the reply above.
        uShape.initForUwallAd("/5678/ushape", new HashMap<String, String>(), "ushape", new String[] {"10063170"}, null);
        Bundle args = new Bundle();
        args.putString("video_path", run.base + "/live.m3u8");
        args.putBoolean("is_live", true);
        args.putString("player_type", "exo");
        args.putSerializable("drm_type", VideoPlayerFactory.DrmType.PLAIN);
        args.putParcelableArrayList("adbundles", new ArrayList<>(Arrays.asList(uShape)));
        final List<String> actions = new ArrayList<>();
        // Only actions are recorded; status changes, errors and share requests are ignored.
        BaseVideoPlayerFragment fragment = VideoPlayerFactory.getPlayerInstance(null, true, VideoPlayerFactory.DrmType.PLAIN,
                VideoPlayerFactory.QualityType.QUALITY_1080P, false, args, new BaseVideoPlayerFragment.SoldaBexLifeCycleListener() {
                    public void onSoldaBexChangeStatus(BaseVideoPlayerFragment.PlayerStatus status, Object... params) { }
                    public void onSoldaBexError(BaseVideoPlayerFragment.PlayerStatus status, Object... params) { }
                    public void onSoldaBexAction(BaseVideoPlayerFragment.PlayerAction action, Object... params) {
                        actions.add(action.toString());
                    }
                    public void onSoldaBexShareToSocialNetwork(Object... params) { }
                });
        FrameLayout container = new FrameLayout(run.program.activity);
        container.setId(View.generateViewId());
        ((ViewGroup) run.program.activity.findViewById(android.R.id.content)).addView(container);
        // commitNow attaches the fragment synchronously, so the player starts before polling
        // begins.
        run.program.activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // Waits up to 200 idles of 50 ms (about 10 s) for USHAPE_SHOW.
        for (int i = 0; i < 200 && !actions.contains("USHAPE_SHOW"); i++) {
            ProgramStart.idle(50);
        }
        // Exactly one load followed by one show, in that order, with nothing else reported.
        assertEquals("[USHAPE_START_LOAD, USHAPE_SHOW]", actions.toString());
        ImageView image = fragment.getView().findViewById(R.id.contentad_image);
        // The U-shape image view must be on screen and hold a drawable made from the served image.
        assertTrue(image.isShown() && image.getDrawable() != null);
        // The fragment is removed before run.stop shuts the servers.
        run.program.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        run.stop();
    }
}
