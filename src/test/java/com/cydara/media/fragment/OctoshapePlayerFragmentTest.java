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

import com.cydara.media.player.octoshape.OctoshapePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import fi.iki.elonen.NanoHTTPD;

import hk.com.cydara.bigbigchannel.ProgramStart;


import octoshape.osa2.android.StreamPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** OctoshapePlayerFragment in an activity, as a host of the library creates it, on a live stream served here. */
@RunWith(RobolectricTestRunner.class)
public class OctoshapePlayerFragmentTest {
    private NanoHTTPD server;
    private ProgramStart program;
    private final HostCalls calls = new HostCalls();

    @Before
    public void serve() throws Exception {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return session.getUri().equals("/live/media.m3u8")
                        ? newFixedLengthResponse("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n")
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        };
        server.start();
        StreamPlayer.LOCAL_CLIENT = "http://127.0.0.1:" + server.getListeningPort() + "/";
        program = ProgramStart.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private OctoshapePlayerFragment show(Bundle args) {
        FrameLayout container = new FrameLayout(program.activity);
        container.setId(0x0c70);
        ((ViewGroup) program.activity.findViewById(android.R.id.content)).addView(container);
        OctoshapePlayerFragment fragment = OctoshapePlayerFragment.newInstance(calls.listener, calls.tracking);
        fragment.setArguments(args);
        program.activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        for (int i = 0; i < 50 && (fragment.getPlayer() == null || !fragment.getPlayer().isPlaying()); i++) {
            ProgramStart.idle(100);
        }
        return fragment;
    }

    @Test
    public void playsTheStreamAtOnceAndItsButtonsReachTheHost() {
        Bundle args = new Bundle();
        args.putString("video_path", "octoshape://live/media.m3u8");
        args.putBoolean("is_live", true);
        OctoshapePlayerFragment fragment = show(args);
        assertTrue(fragment.getPlayer() instanceof OctoshapePlayer);
        assertTrue(fragment.getPlayer().isPlaying());
        assertTrue(calls.contains("MAIN_VIDEO_START"));
        calls.clear();
        for (int id : new int[] {R.id.fullscreen, R.id.learn_more, R.id.setting, R.id.close}) {
            fragment.getView().findViewById(id).performClick();
        }
        assertEquals("[FULL_SCREEN_BUTTON_CLICKED, LEARN_MORE_BUTTON_CLICKED, SETTING_BUTTON_CLICKED, CLOSE_BUTTON_CLICKED]",
                calls.toString());
    }

    @Test
    public void aPreRollThatFailsGoesStraightToTheStream() {
        Bundle args = new Bundle();
        args.putString("video_path", "octoshape://live/media.m3u8");
        args.putBoolean("is_live", true);
        args.putString("preroll_ad_tag", StreamPlayer.LOCAL_CLIENT + "ads/none.xml");
        OctoshapePlayerFragment fragment = show(args);
        assertTrue(fragment.getPlayer() instanceof OctoshapePlayer);
        assertTrue(fragment.getPlayer().isPlaying());
    }

    @Test
    public void theNoNetworkNoticeShowsWhileTheNetworkIsLost() {
        Bundle args = new Bundle();
        args.putString("video_path", "octoshape://live/media.m3u8");
        View notice = ((ViewController) ReflectionHelpers.getField(show(args), "networkConnectUIController")).getContainerView();
        assertEquals(View.GONE, notice.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) program.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        program.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ProgramStart.idle(50);
        assertEquals(View.VISIBLE, notice.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        program.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ProgramStart.idle(50);
        assertEquals(View.GONE, notice.getVisibility());
    }
}
