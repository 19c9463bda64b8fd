/*
 * Robolectric tests that feed the player made-up touch streams and check where each gesture lands.
 * Each test builds a PlayerRun, serves HLS playlists from it and shows a player fragment. It then
 * polls with ProgramStart.idle until the position or the time-shift offset reaches its target. The
 * first test drags on a VOD and on a live stream, flings down, and reads the onAction events in
 * order. The second switches the global device type to STB to reach the time-shift seek bar, then
 * restores it.
 */
package com.cydara.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydara.media.PlayerRun;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.mediaplayer.R;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerGestureTest {
    private PlayerRun run;

    /** A 40 s live window. */
    private static void serveLive(PlayerRun run) {
        // Ten 4 s segments and no end tag make a live playlist whose window is 10 × 4 = 40 s.
        run.serve("/live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" + String.join("", Collections.nCopies(10, "#EXTINF:4.0,\ns.ts\n")));
    }

    @After
    public void stop() {
        // Each test assigns run as its first step, so it is set by the time this runs.
        run.stop();
    }

    /** Touches on the player, from (x1, y1) to (x2, y2) in the given steps, 10 ms apart. */
    private static void drag(View view, float x1, float y1, float x2, float y2, int steps) {
        // Every event in the gesture shares this down time as its start.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            // Move i lies at fraction i/steps of the way and 10·i ms after the down, so the last
            // move lands on (x2, y2).
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        // The up comes one 10 ms tick after the last move; with 5 steps it comes at 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * steps + 10, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * A drag across a tenth of the screen seeks a VOD 30 s on, and time-shifts a live video back;
     * a fling down goes to the host.
     */
    @Test
    public void aDragSeeksAndAFlingGoesToTheHost() throws Exception {
        run = new PlayerRun();
        // Thirty 4 s segments plus the end tag make a 30 × 4 = 120 s VOD, which the progress text
        // shows as 02:00.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:4\n");
        for (int i = 0; i < 30; i++) {
            playlist.append("#EXTINF:4.0,\ns").append(i).append(".ts\n");
        }
        run.serve("/long.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString());
        BaseVideoPlayerFragment vod = run.show("video_path", run.base + "/long.m3u8", "drm_type", "PLAIN");
        run.idleUntil("onStatus", "MAIN_VIDEO_START");
        View player = vod.getView();
        DisplayMetrics screen = new DisplayMetrics();
        vod.getActivity().getWindowManager().getDefaultDisplay().getMetrics(screen);
        float y = player.getHeight() / 2f;
        // The drag runs from 20% to 30% of the display width, a tenth, in 5 moves along the
        // player's middle row.
        drag(player, screen.widthPixels * 0.2f, y, screen.widthPixels * 0.3f, y, 5);
        TextView progress = (TextView) player.findViewById(R.id.progress_text);
        assertTrue(progress.isShown() && progress.getText().toString().endsWith(" / 02:00"));
        // Polls up to 100 × 50 ms = 5 s for the seek to reach 30000 ms.
        for (int i = 0; i < 100 && vod.getPosition() < 30000; i++) {
            ProgramStart.idle(50);
        }
        assertTrue(vod.getPosition() >= 30000);

        // The fling moves 200 px straight down in 2 moves and 30 ms in all.
        drag(player, screen.widthPixels / 2f, y - 100, screen.widthPixels / 2f, y + 100, 2);
        ProgramStart.idle(100);
        // The drag and the fling must raise exactly these actions, in this order, with nothing
        // else between them.
        assertEquals("[SEEK_FROM, DRAG_SEEK_FORWARD_DETECTED, SEEK_TO, FLING_DOWN]", run.events("onAction").toString());

        serveLive(run);
        BaseVideoPlayerFragment live = run.show("video_path", run.base + "/live.m3u8", "is_live", true, "drm_type", "PLAIN");
        // Waits up to 50 × 100 ms = 5 s for the live player to start playing before dragging.
        for (int i = 0; i < 50 && !live.getPlayer().isPlaying(); i++) {
            ProgramStart.idle(100);
        }
        // This is the same tenth of the screen, but right to left, so it shifts the stream back.
        drag(live.getView(), screen.widthPixels * 0.3f, y, screen.widthPixels * 0.2f, y, 5);
        // The loop allows up to 5 s for the offset to pass 20000 ms.
        for (int i = 0; i < 100 && ((TimeShiftPlayerUIController) live.getController()).getOffset() <= 20000; i++) {
            ProgramStart.idle(50);
        }
        assertTrue(((TimeShiftPlayerUIController) live.getController()).getOffset() > 20000);
    }

    /**
     * On a set-top box, the live time-shift controller's TimeShiftSeekBar: a drag back to its middle
     * seeks the live video half its window back.
     */
    @Test
    public void theTimeShiftSeekBarSeeksALiveVideoBack() throws Exception {
        run = new PlayerRun();
        serveLive(run);
        // The device type is global, so the current one is saved here and put back in the finally
        // block.
        VideoPlayerFactory.DeviceType deviceType = VideoPlayerFactory.getDeviceType();
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.STB);
        try {
            BaseVideoPlayerFragment live = run.addLive(run.base + "/live.m3u8");
            // The seek bar shows with the controller, which shows once the video plays
            for (int i = 0; i < 50 && !((TimeShiftPlayerUIController) live.getController()).isShowing(); i++) {
                // The show request is repeated every 100 ms until isShowing is true, for up to 5
                // s.
                live.setUIStatus(VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER, DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER);
                ProgramStart.idle(100);
            }
            // The extra idle lets the shown controller lay out, so the seek bar's width and height
            // read below are set.
            ProgramStart.idle(100);
            View seekBar = live.getController().getContainerView().findViewById(R.id.seekbar1);
            assertTrue(seekBar instanceof TimeShiftSeekBar);
            float y = seekBar.getHeight() / 2f;
            // Live sits at the track's right end, inside the right padding; the middle is halfway
            // between the two paddings.
            float end = seekBar.getWidth() - seekBar.getPaddingRight();
            drag(seekBar, end, y, (seekBar.getPaddingLeft() + end) / 2f, y, 5); // from live to the middle of the track
            // Half of the 40 s window is 20 s, so the position should settle near 20000 ms; the
            // loop waits up to 5 s for it to come within 2000.
            for (int i = 0; i < 100 && Math.abs(live.getPosition() - 20000) > 2000; i++) {
                ProgramStart.idle(50);
            }
            assertEquals(20000, live.getPosition(), 2000);
            // commitNow removes the fragment at once, while the STB type is still set.
            run.program.activity.getSupportFragmentManager().beginTransaction().remove(live).commitNow();
        } finally {
            VideoPlayerFactory.init(deviceType);
        }
    }
}
