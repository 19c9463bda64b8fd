/*
 * Drives the live room's animation view as JS would. Pictures are written to the app's files, the
 * view is attached, and animations are started by props, commands and controller module calls,
 * each tagged with an anim_id. Robolectric draws nothing by itself, so the test draws the window
 * at each 20 ms step to run the view animations, then compares the sorted anim_ids of every start
 * and end event. The first controller call is awaited before the IIS map is set, and the later
 * module calls are awaited only after the drawing loop.
 */
package com.cydara.thumbsanim.react;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.uimanager.ReactStylesDiffMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The live room's animations, as JS drives them: props, commands and the controller module. */
@RunWith(RobolectricTestRunner.class)
public class ThumbsAnimViewManagerTest {

    /**
     * anim_id arrives as a JS number and is read with getDouble. Sorting makes the comparison
     * independent of the order in which animations finish.
     */
    private static List<Double> animIds(ProgramStart program, String event) {
        List<Double> ids = new ArrayList<>();
        for (JSCall call : program.events(event)) {
            ids.add(((JavaOnlyMap) call.args.get(2)).getDouble("anim_id"));
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void animationsStartAndEndWithTheirIds() throws Exception {
        ProgramStart program = ProgramStart.start();
        // The pictures are stored by name in the app's files, where thumbs_pic_name and
        // gift_pic_name refer to them; missing.png is never written.
        for (String name : new String[]{"heart.png", "rose.png"}) {
            try (OutputStream out = program.activity.openFileOutput(name, 0)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ThumbsAnimViewManager manager = program.viewManager("ThumbsAnimView");
        ThumbsAnimViewController controller = program.module("ThumbsAnimViewController");
        ThumbsAnimViewWrapperLayout view = program.attachView(manager, 7, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Timings are in ms. The longest chain, 400 + 200 + 100 = 700 ms, fits well inside the
        // drawing loop below.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "animDurations", JavaOnlyMap.of("lineDuration", 300, "alpAnimDuration", 200, "startOffset", 100,
                        "lineDurationLong", 400, "alpAnimDurationLong", 200, "startOffsetLong", 100),
                "performThumbsAnim", JavaOnlyMap.of("thumbs_pic_name", "heart.png", "anim_id", 1),
                "refreshLayoutWithDuration", 100)));
        // A thumbs animation asked for before the IIS map is set takes the fragment's own return.
        FutureTask<Void> beforeTheMap = new FutureTask<>(() -> controller.performThumbsAnimationWithCorl(JavaOnlyMap.of("thumbsID", 5)), null);
        program.context.runOnNativeModulesQueueThread(beforeTheMap);
        // Waiting here makes this call complete before setIISMap is sent.
        beforeTheMap.get();
        Map<String, Integer> commands = manager.getCommandsMap();
        // Maps thumbsID 5 to heart.png, the id the later controller call uses.
        manager.receiveCommand(view, commands.get("setIISMap"), JavaOnlyArray.of(JavaOnlyMap.of(
                "thumbs_pic_map", JavaOnlyMap.of("5", "heart.png"), "ignoreCallBack", false)));
        manager.receiveCommand(view, commands.get("setThumbsAnimation"), JavaOnlyArray.of(JavaOnlyMap.of(
                "thumbs_pic_name", "heart.png", "anim_id", 2)));
        // A picture that the app has not stored animates empty, and still starts and ends.
        manager.receiveCommand(view, commands.get("setThumbsAnimation"), JavaOnlyArray.of(JavaOnlyMap.of(
                "thumbs_pic_name", "missing.png", "anim_id", 6)));
        manager.receiveCommand(view, commands.get("setScaleGiftAnimation"), JavaOnlyArray.of(JavaOnlyMap.of(
                "sender_name", "Ann", "gift_pic_name", "rose.png", "send_gift_message", "sent a rose", "anim_id", 3)));
        // The user icon is a file URI pointing to the stored heart.png.
        manager.receiveCommand(view, commands.get("setViewerEnterRoomAnimation"), JavaOnlyArray.of(JavaOnlyMap.of(
                "user_icon_url", Uri.fromFile(program.activity.getFileStreamPath("heart.png")).toString(),
                "user_name", "Bob", "enter_room_message", "is here", "anim_id", 4)));
        manager.receiveCommand(view, commands.get("delayedRefreshLayout"), JavaOnlyArray.of(JavaOnlyMap.of("duration", 100)));
        // React Native calls a module on its native modules thread.
        FutureTask<Void> moduleCalls = new FutureTask<>(() -> {
            controller.startRefreshPlayerLayout(new ProgramStart.Answer().promise);
            // Uses the same thumbsID as the call made before the map was set; across both calls,
            // the expected ids hold a single 0.0.
            controller.performThumbsAnimationWithCorl(JavaOnlyMap.of("thumbsID", 5));
            controller.stopRefreshPlayerLayout(new ProgramStart.Answer().promise);
        }, null);
        program.context.runOnNativeModulesQueueThread(moduleCalls);

        // Robolectric draws no frames: the window is drawn each 20 ms as on a device, at the frame's
        // time, which runs the view animations.
        View window = program.activity.getWindow().getDecorView();
        // A 480 by 800 off-screen canvas; its pixels are never checked, only what drawing
        // triggers.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 200 steps of 20 ms cover 4 s, well past the 700 ms longest timing.
        for (int frame = 0; frame < 200; frame++) {
            ProgramStart.idle(20);
            // The drawing time is set by reflection on the decor view's private attach info.
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(canvas);
        }
        moduleCalls.get();
        // The controller calls pass no anim_id, and 0.0 is the only expected id that no prop or
        // command sets; 6.0 shows that the missing picture still starts and ends.
        assertEquals(List.of(0.0, 1.0, 2.0, 6.0), animIds(program, "onThumbsAnimStart"));
        assertEquals(List.of(0.0, 1.0, 2.0, 6.0), animIds(program, "onThumbsAnimEnd"));
        assertEquals(List.of(3.0), animIds(program, "onScaleGiftAnimStart"));
        assertEquals(List.of(3.0), animIds(program, "onScaleGiftAnimEnd"));
        assertEquals(List.of(4.0), animIds(program, "onViewerEnterRoomAnimStart"));
        assertEquals(List.of(4.0), animIds(program, "onViewerEnterRoomAnimEnd"));
        assertEquals(2, program.events("onRefreshLayoutEnd").size());
    }
}
