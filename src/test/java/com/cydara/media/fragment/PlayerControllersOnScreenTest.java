/*
 * Checks each player controller over a playing video through PlayerRun, which serves playlists,
 * adds fragments and records the events that reach JS. A phone test shows the VOD and time-shift
 * controllers the fragments build, then joins by hand the anywhere variants to the same fragment.
 * A set-top box test does the same for the STB live controller and NativePlayerFragment's
 * controller. assertControlsShowAndTapsAct holds all the checks: layout, words and overlap first,
 * then taps on play, full screen and the seek bar. The static device type and ad managers are
 * reset in stop, so the other tests start clean.
 */
package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydara.media.OnScreen;
import com.cydara.media.PlayerRun;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;
import com.facebook.react.bridge.JavaOnlyMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each player controller over a playing video: every control that it shows is whole on the
 * screen, with its words, and overlaps no other; taps at the controls' places on the screen act on
 * the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllersOnScreenTest {
    /**
     * Owns the local server, the started program and the event log for one test.
     */
    private PlayerRun run;
    /**
     * The device type is global to VideoPlayerFactory; it is kept here so stop can restore it
     * after the STB test changes it.
     */
    private VideoPlayerFactory.DeviceType deviceType;
    /**
     * Fragments added outside run.show, which stop must remove itself.
     */
    private final List<BaseVideoPlayerFragment> added = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        deviceType = VideoPlayerFactory.getDeviceType();
        run = new PlayerRun();
        // Thirty 4 s segments with an end tag: a 120 s VOD, so the middle of the seek bar is about
        // 60000 ms.
        run.serve("/long.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + String.join("", Collections.nCopies(30, "#EXTINF:4.0,\ns.ts\n")) + "#EXT-X-ENDLIST\n");
        // Ten segments and no end tag make this playlist live.
        run.serve("/live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + String.join("", Collections.nCopies(10, "#EXTINF:4.0,\ns.ts\n")));
    }

    @After
    public void stop() {
        for (BaseVideoPlayerFragment fragment : added) {
            // Fragments go before the global state is reset, so none of them reacts to the reset.
            run.program.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        VideoPlayerFactory.init(deviceType);
        // Cleared so that the next test builds managers of its own and does not reuse ones made
        // with this run's application.
        ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
        ReflectionHelpers.setStaticField(YouboraManager.class, "MANAGER", null);
        run.stop();
    }

    /**
     * On a phone: the VOD and the live time-shift controllers, and their anywhere variants (which
     * nothing in the program creates: shown here over the same fragment as a host would).
     */
    @Test
    public void thePhoneControllersShowTheirControlsAndTapsActOnThePlayer() {
        // Arguments are given as alternating keys and values.
        BaseVideoPlayerFragment vod = run.show("video_path", run.base + "/long.m3u8", "drm_type", "PLAIN");
        run.idleUntil("onStatus", "MAIN_VIDEO_START");
        NexStreamingPlayerUIController phone = (NexStreamingPlayerUIController) vod.getController();
        phone.show(0);
        assertControlsShowAndTapsAct(vod, phone.getContainerView(), true);
        // The built-in controller is disabled so that it neither takes the coming taps nor lies
        // under the anywhere controller.
        phone.disableUI();
        // No fragment builds the anywhere variant, so it is made here and joined as a host would.
        NexStreamingPlayerUIController anywhere = new NexStreamingPlayerUIController(run.program.activity, 1);
        join(vod, anywhere);
        anywhere.enableUI();
        anywhere.show(0);
        assertControlsShowAndTapsAct(vod, anywhere.getContainerView(), true);

        BaseVideoPlayerFragment live = run.show("video_path", run.base + "/live.m3u8", "is_live", true, "drm_type", "PLAIN",
                "inter_active_bundle", JavaOnlyMap.of("enable", true));
        TimeShiftPlayerUIController timeShift = (TimeShiftPlayerUIController) live.getController();
        // show is repeated until it holds, since the controller may not show before the live
        // player is ready.
        idleUntil(() -> {
            timeShift.show(0);
            return timeShift.isShowing();
        });
        assertControlsShowAndTapsAct(live, timeShift.getContainerView(), true);
        timeShift.disableUI();
        TimeShiftPlayerUIController timeShiftAnywhere = new TimeShiftPlayerUIController(run.program.activity, 1);
        join(live, timeShiftAnywhere);
        timeShiftAnywhere.enableUI();
        timeShiftAnywhere.show(0);
        assertControlsShowAndTapsAct(live, timeShiftAnywhere.getContainerView(), true);
    }

    /** On a set-top box's screen: the live time-shift controller and NativePlayerFragment's controller; their keys are the remote's, the seek bar takes taps. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void theSetTopBoxControllersShowTheirControlsAndTheirSeekBarsSeek() {
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.STB);
        // Kept in added so that stop removes it.
        BaseVideoPlayerFragment live = run.addLive(run.base + "/live.m3u8");
        added.add(live);
        idleUntil(() -> {
            live.setUIStatus(VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER, DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER);
            return ((TimeShiftPlayerUIController) live.getController()).isShowing();
        });
        // false: on a box, play and full screen are remote keys, so only the seek bar is tapped.
        assertControlsShowAndTapsAct(live, live.getController().getContainerView(), false);
        ((View) live.getView().getParent()).setVisibility(View.GONE);

        // The shadow MediaPlayer plays only sources it knows: this one lasts 75000 ms with no
        // preparation delay, so its middle is 37500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(run.base + "/long.m3u8"), new ShadowMediaPlayer.MediaInfo(75000, 0));
        HostCalls calls = new HostCalls();
        Bundle args = new Bundle();
        args.putString("video_path", run.base + "/long.m3u8");
        NativePlayerFragment vod = calls.showNative(run.program.activity, args);
        added.add(vod);
        // Waits for the native player's play event before showing its controller.
        calls.idleUntil("MAIN_VIDEO_PLAY");
        vod.setUIStatus(VideoPlayerUIComponent.PLAYER_UICONTROLLER, DisplayStatus.SHOW_UICONTROLLER);
        assertControlsShowAndTapsAct(vod, vod.getController().getContainerView(), false);
    }

    /** Joins a controller to the fragment's player and events as the fragment joins its own, over its video. */
    private static void join(BaseVideoPlayerFragment fragment, ViewController controller) {
        // The fragment is the controller's event listener, so a tap such as full screen reaches
        // the host just as from the fragment's own controller.
        controller.setViewEventListener((ViewController.ViewEventListener) fragment);
        MediaPlayerControl player = (MediaPlayerControl) fragment.getPlayer();
        // The two controller classes each declare their own setMediaPlayerControl, so the call is
        // cast by type.
        if (controller instanceof TimeShiftPlayerUIController) {
            ((TimeShiftPlayerUIController) controller).setMediaPlayerControl(player);
        } else {
            ((NexStreamingPlayerUIController) controller).setMediaPlayerControl(player);
        }
        ((ViewGroup) fragment.getView().findViewById(R.id.playerContainer)).addView(controller.getContainerView());
    }

    /**
     * The controller fills the player's container; each control that shows (a clickable view, or a
     * view with no children outside one) is whole on the screen, its words are there, and it
     * overlaps no other. Then, by taps on the screen: play/pause pauses and plays, full screen
     * reaches JS (when touchKeys), and the middle of the seek bar takes the video to the middle.
     */
    private void assertControlsShowAndTapsAct(BaseVideoPlayerFragment fragment, View controller, boolean touchKeys) {
        ProgramStart.idle(1500); // the box of the playing time follows the thumb each second
        // The seek test below needs a playing player to move.
        idleUntil(() -> fragment.getPlayer().isPlaying());
        View container = (View) controller.getParent();
        // The controller must fill its container exactly, in both width and height.
        assertEquals(container.getWidth(), controller.getWidth());
        assertEquals(container.getHeight(), controller.getHeight());
        List<View> controls = new ArrayList<>();
        controls(controller, controls);
        for (View control : controls) {
            // A text view with empty text fails, named by its toString.
            assertTrue(control.toString(), !(control instanceof TextView) || ((TextView) control).getText().length() > 0);
        }
        OnScreen.shownApart(controls.toArray(new View[0]));

        if (touchKeys) {
            // The play button toggles; each tap is followed by waiting for the player state to
            // change before it is asserted.
            OnScreen.tap(controller.findViewById(R.id.play_button_layout));
            idleUntil(() -> !fragment.getPlayer().isPlaying());
            assertFalse(fragment.getPlayer().isPlaying());
            OnScreen.tap(controller.findViewById(R.id.play_button_layout));
            idleUntil(() -> fragment.getPlayer().isPlaying());
            assertTrue(fragment.getPlayer().isPlaying());
            // Counted before the tap, since earlier controllers in the same test already sent
            // full-screen clicks; exactly one more must arrive.
            int fullScreens = Collections.frequency(run.events("onAction"), "FULL_SCREEN_BUTTON_CLICKED");
            OnScreen.tap(controller.findViewById(R.id.fullscreen));
            assertEquals(fullScreens + 1, Collections.frequency(run.events("onAction"), "FULL_SCREEN_BUTTON_CLICKED"));
        }
        OnScreen.tap(controller.findViewById(R.id.seekbar1));
        // For the 120 s VOD this is 60000; a position within 2000 ms of it passes.
        int middle = fragment.getPlayer().getDuration() / 2;
        idleUntil(() -> Math.abs(fragment.getPosition() - middle) < 2000);
        assertEquals(middle, fragment.getPosition(), 2000);
    }

    /**
     * Stops descending at a clickable view, so a button with its icon and label counts as one
     * control; a visible leaf counts too. Hidden children are skipped, but the root is taken
     * whatever its visibility.
     */
    private static void controls(View view, List<View> found) {
        if (view.isClickable() || !(view instanceof ViewGroup)) {
            found.add(view);
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).isShown()) {
                    controls(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
    }

    private static void idleUntil(BooleanSupplier condition) {
        // At most 100 idles of 50, about 5 s; it returns quietly on timeout and leaves the checks
        // to the caller.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ProgramStart.idle(50);
        }
    }
}
