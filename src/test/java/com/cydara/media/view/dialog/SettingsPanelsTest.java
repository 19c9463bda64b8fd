/*
 * Robolectric tests of two settings panels: the SettingDialog bottom sheet, and the
 * AnyWhereSettingUIController panel added inside the player's view. play serves a master playlist
 * with yue and eng audio, shows it, and waits for MAIN_VIDEO_PLAY. Each test fills a panel with
 * qualities and the fragment's audio languages, picks eng (and a speed), and presses OK. It then
 * checks that the listener got the choice and that the fragment's current language changed through
 * changeVideoChannel.
 */
package com.cydara.media.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.PlayerRun;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.view.controller.impl.AnyWhereSettingUIController;
import com.cydara.mediaplayer.R;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library's settings panels (the bottom sheet and the in-player panel), as a host app opens
 * them over a running player with two audio languages and applies what is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelsTest {
    private PlayerRun run;

    @After
    public void stop() {
        run.stop();
    }

    private BaseVideoPlayerFragment play() throws Exception {
        run = new PlayerRun();
        // Both renditions point at the same media playlist; only LANGUAGE differs, and yue is the
        // default.
        run.serve("/languages.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"yue\",DEFAULT=YES,URI=\"vod.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"eng\",URI=\"vod.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nvod.m3u8\n");
        BaseVideoPlayerFragment fragment = run.show("video_path", run.base + "/languages.m3u8", "drm_type", "PLAIN");
        run.idleUntil("onStatus", "MAIN_VIDEO_PLAY");
        return fragment;
    }

    @Test
    public void theBottomSheetsChosenAudioReachesTheHost() throws Exception {
        final BaseVideoPlayerFragment fragment = play();

        SettingDialog settings = new SettingDialog(run.program.activity, false);
        settings.setQualitylist(Arrays.asList("Auto", "720p"));
        settings.setCurrentQuality("Auto");
        // A copy, so adding the extra entry leaves the fragment's own list unchanged.
        List<String> languages = new ArrayList<>(fragment.getAudioLanguage());
        languages.add("eng"); // listed twice: the repeat keeps its first label
        settings.setAudioLanguageList(languages);
        settings.setCurrentAudioLanguage(fragment.getCurrentAudioLanguage());
        final List<String> chosen = new ArrayList<>();
        // The listener plays the host: it records the choice and applies the audio language to the
        // player.
        settings.setSettingListener((quality, audio, subtitle, speed) -> {
            chosen.add(quality + " " + audio);
            fragment.changeVideoChannel(audio, null);
        });
        settings.show();
        ProgramStart.idle(50);
        // ShadowDialog returns the dialog that show has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView sections = dialog.findViewById(R.id.recyclerView);
        // Row 1 of the sections list is the audio section, which starts collapsed.
        View audio = sections.getChildAt(1);
        ViewGroup audioChoices = audio.findViewById(R.id.ll_child_items);
        assertEquals(View.GONE, audioChoices.getVisibility());

        audio.findViewById(R.id.parent_item).performClick();
        ProgramStart.idle(50);
        // The row and its choices are looked up again after the click, because the RecyclerView
        // may have rebound its rows.
        audio = sections.getChildAt(1);
        audioChoices = audio.findViewById(R.id.ll_child_items);
        assertEquals(View.VISIBLE, audioChoices.getVisibility());
        // The third choice, the repeated eng entry, is labelled audio2.
        assertEquals("audio2", ((TextView) audioChoices.getChildAt(2).findViewById(R.id.tv_childName)).getText().toString());
        // indexOf finds the first eng, at index 1, so the original entry is clicked, not the
        // repeat.
        audioChoices.getChildAt(settings.getAudioLanguageList().indexOf("eng")).performClick();
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        ProgramStart.idle(50);
        // The quality stays Auto and the audio becomes eng.
        assertEquals("[Auto eng]", chosen.toString());
        assertEquals("eng", fragment.getCurrentAudioLanguage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInPlayerPanelsChosenAudioAndSpeedReachTheHost() throws Exception {
        final BaseVideoPlayerFragment fragment = play();

        AnyWhereSettingUIController settings = new AnyWhereSettingUIController(run.program.activity, false);
        settings.setQualitylist(Arrays.asList("Auto", "720p"));
        settings.setCurrentQuality("Auto");
        settings.setAudioLanguageList(fragment.getAudioLanguage());
        settings.setCurrentAudioLanguage(fragment.getCurrentAudioLanguage());
        final List<String> chosen = new ArrayList<>();
        settings.setSettingListener((quality, audio, subtitle, speed) -> {
            chosen.add(quality + " " + audio + " " + speed);
            fragment.changeVideoChannel(audio, null);
        });
        ((ViewGroup) fragment.getView()).addView(settings.getContainerView());
        settings.show();
        ProgramStart.idle(50);
        RecyclerView audio = settings.getContainerView().findViewById(R.id.audio_recyclerView);
        assertEquals(View.VISIBLE, settings.getContainerView().getVisibility());
        // The fragment lists languages in playlist order, so row 0 is yue and row 1 is eng.
        assertEquals("[yue, eng]", fragment.getAudioLanguage().toString());
        // Row 0's checkbox is visible because yue is the current language.
        assertEquals(View.VISIBLE, audio.getChildAt(0).findViewById(R.id.iv_child_checkbox).getVisibility());

        audio.getChildAt(1).performClick();
        ((RecyclerView) settings.getContainerView().findViewById(R.id.speed_recyclerView)).getChildAt(2).performClick();
        ProgramStart.idle(50);
        // Picking row 1 hides row 0's mark, so only one audio row stays marked.
        assertEquals(View.INVISIBLE, audio.getChildAt(0).findViewById(R.id.iv_child_checkbox).getVisibility());
        settings.getContainerView().findViewById(R.id.dialog_ok_button).performClick();
        ProgramStart.idle(50);
        assertEquals("[Auto eng 1.5]", chosen.toString());
        assertEquals("eng", fragment.getCurrentAudioLanguage());
        // OK hides the panel with GONE rather than removing it from the view.
        assertEquals(View.GONE, settings.getContainerView().getVisibility());
    }
}
