/*
 * Tests OctoshapePlayerFragment inside the activity that ProgramStart starts, against a NanoHTTPD
 * server on the loopback address that answers a live playlist, a VAST ad tag and its MP4. Each
 * test builds arguments, adds the fragment through show, and waits until a player is playing. The
 * test then checks which player class plays, what the server was asked for, and which events
 * reached HostCalls. The server's address goes into StreamPlayer.LOCAL_CLIENT before ProgramStart
 * starts, so every octoshape path and ad tag resolves to this server.
 */
package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.OnScreen;
import com.cydara.media.player.nexstreaming.NSPlayer;
import com.cydara.media.player.octoshape.OctoshapePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import fi.iki.elonen.NanoHTTPD;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import octoshape.osa2.android.StreamPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** OctoshapePlayerFragment in an activity, as a host of the library creates it, on a live stream served here. */
@RunWith(RobolectricTestRunner.class)
public class OctoshapePlayerFragmentTest {
    /**
     * Port 0 lets the system pick a free port; the real port is read only after start.
     */
    private NanoHTTPD server;
    private ProgramStart program;
    /**
     * Takes the fragment's listener and tracking callbacks; the tests read it through contains,
     * clear and toString.
     */
    private final HostCalls calls = new HostCalls();
    /**
     * The server thread appends while the test thread reads, hence the copy-on-write list.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Every URI is recorded before routing, so a test can check an ad file was fetched
                // even if playback never showed it.
                requested.add(session.getUri());
                if (session.getUri().equals("/ads/vast.xml")) {
                    // The one MediaFile points back at this server through LOCAL_CLIENT, which is
                    // read per request and so already holds the port set in serve.
                    return newFixedLengthResponse("<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdTitle>Ad</AdTitle><Creatives><Creative>"
                            + "<Linear><Duration>00:00:01</Duration><MediaFiles><MediaFile type=\"video/mp4\">"
                            + StreamPlayer.LOCAL_CLIENT + "ads/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
                } else if (session.getUri().equals("/ads/ad.mp4")) {
                    // An MP4 whose movie header (mvhd) says 1000 of 1000 a second
                    byte[] mp4 = ByteBuffer.allocate(48).putInt(48).put("moov".getBytes()).putInt(40).put("mvhd".getBytes())
                            .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).array();
                    // Fixed length makes the response body exactly the 48 bytes built above.
                    return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(mp4), mp4.length);
                }
                // Two 4 s segments and no end tag make the playlist live; every other path,
                // including /ads/none.xml and the segment files, gets an empty 404.
                return session.getUri().equals("/live/media.m3u8")
                        ? newFixedLengthResponse("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n")
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        };
        server.start();
        // Set only after start, since the listening port is unknown until then; each test's new
        // server replaces the previous value.
        StreamPlayer.LOCAL_CLIENT = "http://127.0.0.1:" + server.getListeningPort() + "/";
        program = ProgramStart.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private OctoshapePlayerFragment show(Bundle args) {
        FrameLayout container = new FrameLayout(program.activity);
        // The fragment transaction adds to the container by id, so the new layout needs one.
        container.setId(0x0c70);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(container);
        // The listener and tracking come from calls, so everything the fragment reports to its
        // host lands there.
        OctoshapePlayerFragment fragment = OctoshapePlayerFragment.newInstance(calls.listener, calls.tracking);
        fragment.setArguments(args);
        // commitNow makes the fragment's view exist before the wait loop starts.
        program.activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // Waits at most 50 idles of 100 until a player exists and plays; the null check comes
        // first because the player is created later. The method returns either way and leaves the
        // checks to the caller.
        for (int i = 0; i < 50 && (fragment.getPlayer() == null || !fragment.getPlayer().isPlaying()); i++) {
            ProgramStart.idle(100);
        }
        return fragment;
    }

    /** The live stream, after the pre-roll whose VAST this server gives at the path, if one is given. */
    private OctoshapePlayerFragment showLive(String adTagPath) {
        Bundle args = new Bundle();
        // The path after the scheme is the playlist the server answers.
        args.putString("video_path", "octoshape://live/media.m3u8");
        args.putBoolean("is_live", true);
        if (adTagPath != null) {
            // The ad tag is a full URL on this server, built from LOCAL_CLIENT.
            args.putString("preroll_ad_tag", StreamPlayer.LOCAL_CLIENT + adTagPath);
        }
        return show(args);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi") // 320 px wide
    public void playsTheStreamAtOnceAndItsButtonsReachTheHost() {
        OctoshapePlayerFragment fragment = showLive(null);
        assertTrue(fragment.getPlayer() instanceof OctoshapePlayer);
        assertTrue(fragment.getPlayer().isPlaying());
        assertTrue(calls.contains("MAIN_VIDEO_START"));
        // Cleared so that only the four button events remain, in tap order, for the comparison
        // below.
        calls.clear();
        View view = fragment.getView();
        View[] buttons = {view.findViewById(R.id.fullscreen), view.findViewById(R.id.learn_more), view.findViewById(R.id.setting),
                view.findViewById(R.id.close)};
        // The narrow screen of this test checks that the four buttons still fit whole and apart.
        OnScreen.shownApart(buttons);
        for (View button : buttons) {
            OnScreen.tap(button);
        }
        assertEquals("[FULL_SCREEN_BUTTON_CLICKED, LEARN_MORE_BUTTON_CLICKED, SETTING_BUTTON_CLICKED, CLOSE_BUTTON_CLICKED]",
                calls.toString());
    }

    @Test
    public void aPreRollPlaysOnNSPlayerAndThenTheStream() {
        OctoshapePlayerFragment fragment = showLive("ads/vast.xml");
        // show stopped waiting once the ad played, so NSPlayer is still the player here.
        assertTrue(fragment.getPlayer() instanceof NSPlayer);
        assertTrue(requested.contains("/ads/ad.mp4"));
        assertTrue(calls.contains("IN_STREAM_AD_START"));
        // The VAST duration is one second; this waits up to 50 more idles for the stream player to
        // take over.
        for (int i = 0; i < 50 && !(fragment.getPlayer() instanceof OctoshapePlayer && fragment.getPlayer().isPlaying()); i++) {
            ProgramStart.idle(100);
        }
        // The recorded calls serve as the failure message, showing how far the ad got.
        assertTrue(calls.toString(), calls.contains("IN_STREAM_AD_END"));
        assertTrue(fragment.getPlayer() instanceof OctoshapePlayer);
        assertTrue(fragment.getPlayer().isPlaying());
    }

    @Test
    public void aPreRollThatFailsGoesStraightToTheStream() {
        // The ad tag path has no route, so the server answers 404 and show's wait ends only once
        // the stream plays.
        OctoshapePlayerFragment fragment = showLive("ads/none.xml");
        assertTrue(fragment.getPlayer() instanceof OctoshapePlayer);
        assertTrue(fragment.getPlayer().isPlaying());
    }

    @Test
    public void theNoNetworkNoticeShowsWhileTheNetworkIsLost() {
        Bundle args = new Bundle();
        args.putString("video_path", "octoshape://live/media.m3u8");
        // No ad tag and no is_live here; the notice's container is read from the fragment's
        // private field.
        View notice = ((ViewController) ReflectionHelpers.getField(show(args), "networkConnectUIController")).getContainerView();
        assertEquals(View.GONE, notice.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) program.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored afterward.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network with a connectivity broadcast is how the loss reaches the
        // fragment.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        program.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ProgramStart.idle(50);
        // The notice's first child must be whole on screen while the network is lost.
        OnScreen.shownApart(((ViewGroup) notice).getChildAt(0));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        program.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ProgramStart.idle(50);
        // After the network returns, the notice hides again.
        assertEquals(View.GONE, notice.getVisibility());
    }
}
