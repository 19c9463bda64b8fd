/*
 * Checks the settings, chapter, watermark, next-episode and subtitle controllers that
 * NativePlayerFragment builds, on a mobile device type. Before each test the device type is saved
 * and set to MOBILE, and both playlist URLs are registered with ShadowMediaPlayer as 75 s media.
 * show adds the VOD path and waits for MAIN_VIDEO_PLAY. playUntil then advances the main looper's
 * clock to a target position so that position-driven UI updates. After each test the fragment is
 * removed, the device type restored, the static managers cleared and the run stopped.
 */
package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydara.media.OnScreen;
import com.cydara.media.PlayerRun;
import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.mediaplayer.R;

import hk.com.cydara.bigbigchannel.ProgramStart;

import it.sephiroth.android.library.widget.HListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The controllers that NativePlayerFragment creates, on a VOD that Robolectric's MediaPlayer plays, as a host of the library shows the fragment. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerControllersTest {
    private PlayerRun run;
    private NativePlayerFragment fragment;
    private VideoPlayerFactory.DeviceType deviceType;
    /**
     * Records the fragment's statuses, actions and errors for the assertions.
     */
    private final HostCalls calls = new HostCalls();

    @Before
    public void serve() throws Exception {
        // init sets process-wide state, so the previous type is saved here and restored after the
        // test.
        deviceType = VideoPlayerFactory.getDeviceType();
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);
        run = new PlayerRun();
        for (String path : new String[] {"/vod.m3u8", "/vod720.m3u8"}) {
            // MediaInfo(75000, 0) gives each URL a 75 s duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(run.base + path), new ShadowMediaPlayer.MediaInfo(75000, 0));
        }
    }

    @After
    public void stop() {
        if (fragment != null) {
            // The fragment is removed before the managers it created are cleared.
            run.program.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        VideoPlayerFactory.init(deviceType);
        // The fragment made the process-wide ad and Youbora managers on this run's application
        ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
        ReflectionHelpers.setStaticField(YouboraManager.class, "MANAGER", null);
        run.stop();
    }

    /** Shows the fragment with a VOD of these arguments and, once its video view stands, gives that view its surface as the window does. */
    private void show(Bundle args) {
        // Always plays the run's VOD, overwriting any video_path already in the arguments.
        args.putString("video_path", run.base + "/vod.m3u8");
        fragment = calls.showNative(run.program.activity, args);
        // Waits up to 10 s for playback to start.
        calls.idleUntil("MAIN_VIDEO_PLAY");
    }

    private TextView text(int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void theSettingsAskTheHostForChoicesAndShowWhatItChose() {
        Bundle args = new Bundle();
        args.putInt("hls_version", 3);
        args.putString("default_quality", "Auto");
        args.putString("default_dubbing", "Cantonese");
        show(args);
        ((SettingUIController) ReflectionHelpers.getField(fragment, "settingUIController")).show();
        assertEquals("Auto", text(R.id.setting_quality).getText().toString());

        text(R.id.setting_quality).performClick();
        assertTrue(calls.contains("SHOW_QUALITY_SELECTION"));
        // Choosing quality hides the setting row, and the host is asked for the choice instead.
        assertEquals(View.GONE, ((View) text(R.id.setting_quality).getParent()).getVisibility());
        // Clearing makes the next wait need a fresh MAIN_VIDEO_PLAY rather than match the first
        // one.
        calls.clear();
        // The 720 path was registered in serve, so the player can prepare and play it.
        fragment.changeQuality("720p", run.base + "/vod720.m3u8");
        calls.idleUntil("MAIN_VIDEO_PLAY");
        assertEquals(run.base + "/vod720.m3u8", fragment.getPlayer().getVideoPath());
        assertTrue(fragment.getPlayer().isPlaying());
        assertEquals("720p", text(R.id.setting_quality).getText().toString());

        text(R.id.setting_audio).performClick();
        assertTrue(calls.contains("SHOW_VIDEO_CHANNEL_SELECTION"));
        // The label is shown in the settings, and the code becomes the current audio language.
        fragment.changeVideoChannel("Mandarin", "cmn");
        assertEquals("cmn", fragment.getCurrentAudioLanguage());
        assertEquals("Mandarin", text(R.id.setting_audio).getText().toString());
    }

    @Test
    public void theChaptersAreListedAndChoosingOneSeeksToIt() {
        Bundle args = new Bundle();
        // Chapter positions are in milliseconds.
        args.putParcelableArrayList("chapter_mark_list", new ArrayList<>(Arrays.asList(
                new ChapterMarkInfo("Opening", 0), new ChapterMarkInfo("The race", 40000),
                new ChapterMarkInfo("Credits", 90000)))); // past the 75 s video's end: listed, never reached
        show(args);
        ((ChapterUIController) ReflectionHelpers.getField(fragment, "chapterUIController")).show();
        // One short idle lets the list lay out its three items.
        ProgramStart.idle(50);
        HListView chapters = fragment.getView().findViewById(R.id.chapter_group_item_gallery);
        assertEquals(View.VISIBLE, ((View) chapters.getParent()).getVisibility());
        assertEquals(3, chapters.getChildCount());
        assertEquals("The race", ((TextView) chapters.getChildAt(1).findViewById(R.id.chapter_mark_title)).getText().toString());
        OnScreen.shownApart(fragment.getView().findViewById(R.id.done), chapters.getChildAt(0), chapters.getChildAt(1), chapters.getChildAt(2));

        // Tapping the second chapter, at 40000 ms, seeks the player there and closes the list.
        OnScreen.tap(chapters.getChildAt(1));
        ProgramStart.idle(50);
        assertTrue(fragment.getPlayer().getPosition() >= 40000);
        assertTrue(calls.contains("CHAPTER_MARK_ITEM_CLICKED"));
        assertEquals(View.GONE, ((View) chapters.getParent()).getVisibility());
    }

    @Test
    public void theWatermarkShowsAtAMinuteAndTheNextEpisodeCardInTheLastTenSeconds() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("watermark_enable", true);
        args.putString("boss_id", ""); // empty: the member token is shown instead
        args.putString("member_token", "viewer-42");
        args.putString("next_episode_name", "Episode 2");
        show(args);
        TextView watermark = text(R.id.watermark_text);
        View nextEpisode = (View) text(R.id.next_episode_name).getParent();
        assertEquals("viewer-42", watermark.getText().toString());
        assertEquals(View.GONE, ((View) watermark.getParent()).getVisibility());
        assertEquals(View.GONE, nextEpisode.getVisibility());

        // The video's clock runs on: the fragment reads the position every 800 ms
        playUntil(60500);
        assertEquals(View.VISIBLE, ((View) watermark.getParent()).getVisibility());
        assertEquals(View.GONE, nextEpisode.getVisibility());
        // The last ten seconds of the 75 s video begin at 65000 ms, so at 66000 ms the card is
        // showing.
        playUntil(66000);
        assertEquals(View.VISIBLE, nextEpisode.getVisibility());
        assertEquals("Episode 2", text(R.id.next_episode_name).getText().toString());
        // A click on the card is reported to the host as an action.
        nextEpisode.performClick();
        assertTrue(calls.contains("NEXT_EPISODE_BUTTON_CLICKED"));
    }

    @Test
    public void subtitleCuesShowAndHideAsThePositionPassesThem() throws Exception {
        // The video's timed-text track, as the device's player reads it: a cue from 1 s to 2 s, after an empty one
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(75000, 0);
        // Offsets are in milliseconds of the video's position: an empty cue at 0.5 s, text at 1 s,
        // a clear at 2 s.
        media.scheduleEventAtOffset(500, cue("")); // an empty cue shows nothing
        media.scheduleEventAtOffset(1000, cue("Hello there"));
        media.scheduleEventAtOffset(2000, cue(null));
        // Replaces the plain 75 s entry from serve for this URL, so the cues run with it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(run.base + "/vod.m3u8"), media);
        show(new Bundle());
        TextView subtitle = text(R.id.subtitle_textview);
        // At 700 ms only the empty cue has passed.
        playUntil(700);
        assertEquals("", subtitle.getText().toString());
        // At 1500 ms, between the text cue at 1 s and the clear at 2 s.
        playUntil(1500);
        assertEquals("Hello there", subtitle.getText().toString());
        OnScreen.shownApart(subtitle);
        // At 2500 ms, after the null cue at 2 s has cleared the text.
        playUntil(2500);
        assertEquals("", subtitle.getText().toString());
    }

    private static ShadowMediaPlayer.MediaEvent cue(final String text) {
        // Reads MediaPlayer's private mOnTimedTextListener and calls it as the device player
        // would; null text passes a null TimedText.
        return (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnTimedTextListener>getField(player, "mOnTimedTextListener")
                .onTimedText(player, text == null ? null : new TimedText(text, null));
    }

    private void playUntil(int position) throws InterruptedException {
        // Advances the main looper by the gap between the target and the current position; for
        // example, 1500 − 700 = 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(position - fragment.getPlayer().getPosition()));
        // Then 20 real sleeps of 100 ms, each followed by a 1 ms idle, about 2 s in all, so work
        // from other threads that posts back to the main thread gets run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ProgramStart.idle(1);
        }
    }
}
