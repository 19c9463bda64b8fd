/*
 * Robolectric test of the interactive live overlay on a live player. A button on the time-shift
 * controller opens the overlay, the host fills it with regions, and the done button closes it. The
 * test serves a short live playlist and shows a fragment with inter_active_bundle enabled. It then
 * checks the overlay's views and layout, then the order and payload of the INTERACTIVE_LIVE
 * onAction events.
 */
package com.cydara.media.view.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydara.media.PlayerRun;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.info.InteractiveLiveInfo;
import com.cydara.mediaplayer.R;
import com.facebook.react.bridge.JavaOnlyMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractiveLiveUIControllerTest {
    private PlayerRun run;

    @After
    public void stop() {
        run.stop();
    }

    /**
     * A live video with inter_active_bundle enabled: the time-shift controller's button opens the
     * hot spots, the host's buttons are laid over the video, and a click names the channel.
     */
    @Test
    public void theHotSpotsNameTheChannelClicked() throws Exception {
        run = new PlayerRun();
        // Two segments and no end tag make the playlist read as live.
        run.serve("/live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\ns0.ts\n#EXTINF:4.0,\ns1.ts\n");
        BaseVideoPlayerFragment live = run.show("video_path", run.base + "/live.m3u8", "is_live", true,
                "drm_type", "PLAIN", "inter_active_bundle", JavaOnlyMap.of("enable", true));
        // The test waits until the host hears that the main video started before it touches the
        // controller.
        run.idleUntil("onStatus", "MAIN_VIDEO_START");
        TimeShiftPlayerUIController timeShift = (TimeShiftPlayerUIController) live.getController();
        timeShift.show();
        ProgramStart.idle(100);
        // The button is looked up in the time-shift controller's own container, which show has
        // just made visible.
        View button = timeShift.getContainerView().findViewById(R.id.interactive_live_button_layout);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ProgramStart.idle(100);
        // The overlay has no id of its own here, so it is found as the parent of its middle area.
        View overlay = (View) live.getView().findViewById(R.id.middle).getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Until the host supplies items, the overlay shows its loading view.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.loading).getVisibility());

        // The host's buttons: the top and bottom halves of the video's left half; a null one is skipped
        live.updateUI(VideoPlayerUIComponent.INTERACTIVE_LIVE_UICONTROLLER, new ArrayList<>(Arrays.asList(
                new InteractiveLiveInfo("0", 0f, 0f, 0.5f, 0.5f), null, new InteractiveLiveInfo("1", 0f, 0.5f, 0.5f, 0.5f))),
                "Choose a window");
        // In full-screen landscape the middle area gets a nonzero size, which the layout checks
        // below need.
        live.setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.FULL_SCREEN_LANDSCAPE);
        ProgramStart.idle(100);
        ViewGroup middle = (ViewGroup) overlay.findViewById(R.id.middle);
        // Three entries go in, but the null one is dropped, leaving two item views.
        assertEquals(2, middle.getChildCount());
        assertEquals(View.GONE, overlay.findViewById(R.id.loading).getVisibility());
        assertEquals("Choose a window", ((TextView) overlay.findViewById(R.id.message)).getText().toString());
        View bottom = middle.getChildAt(1);
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.title).getVisibility());
        assertTrue(middle.getHeight() > 0);
        // The second item starts at 0.5 of the height and spans 0.5 of the width, so its top is
        // half the middle's height and its width half the middle's width, each within 1 px.
        assertEquals(middle.getHeight() / 2, bottom.getTop(), 1);
        assertEquals(middle.getWidth() / 2, bottom.getWidth(), 1);

        bottom.performClick();
        overlay.findViewById(R.id.done).performClick();
        ProgramStart.idle(100);
        assertEquals(View.GONE, overlay.getVisibility());
        ArrayList<String> actions = new ArrayList<>();
        // Only INTERACTIVE_LIVE actions are kept, so any other player actions don't affect the
        // comparison.
        for (String action : run.events("onAction")) {
            if (action.startsWith("INTERACTIVE_LIVE")) {
                actions.add(action);
            }
        }
        assertEquals("[INTERACTIVE_LIVE_BUTTON_CLICKED, INTERACTIVE_LIVE_ITEM_CLICKED, INTERACTIVE_LIVE_DONE_BUTTON_CLICKED]",
                actions.toString());
        // The index found in the list of names is used on the full event list, so both must be in
        // the same order. Argument 2 of that event is a map whose params array names the clicked
        // item.
        JavaOnlyMap item = (JavaOnlyMap) run.program.events("onAction").get(run.events("onAction").indexOf("INTERACTIVE_LIVE_ITEM_CLICKED")).args.get(2);
        // The bottom item was built with id "1", so that is the id the host receives.
        assertEquals("1", item.getArray("params").getString(0));
    }
}
