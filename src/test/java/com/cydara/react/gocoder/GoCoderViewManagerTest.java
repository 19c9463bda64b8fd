/*
 * Drives the broadcast camera view the way React Native would. The view is attached with its
 * stream config and orientation as initial props, then changed through props, commands and
 * controller module calls. The test then checks the orientation the activity requested and the JS
 * events that ProgramStart recorded. The module calls run in a FutureTask on the native modules
 * queue, and its get both waits for them and rethrows anything they threw.
 */
package com.cydara.react.gocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.uimanager.ReactStylesDiffMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The broadcast camera view, as JS drives it. The GoCoder licence server refuses the placeholder
 * key: the preview reports that error to JS, and no broadcast starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GoCoderViewManagerTest {

    /**
     * Collects one value per recorded event, in recording order. The payload map is the call's
     * third argument, and a missing key yields null.
     */
    private static List<Object> values(ProgramStart program, String event, String key) {
        List<Object> found = new ArrayList<>();
        for (JSCall call : program.events(event)) {
            found.add(((JavaOnlyMap) call.args.get(2)).toHashMap().get(key));
        }
        return found;
    }

    /**
     * Each step idles 20 ms, so frames(10) lets about 200 ms of posted work run.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ProgramStart.idle(20);
        }
    }

    @Test
    public void refusedLicenceReachesJSAndTheCameraControlsStillAnswer() throws Exception {
        ProgramStart program = ProgramStart.start();
        GoCoderViewManager manager = program.viewManager("GoCoderView");
        GoCoderViewController controller = program.module("GoCoderViewController");
        // The stream's target and the orientation come with the view, before it is attached.
        GoCoderViewWrapperLayout view = program.attachView(manager, 11, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
                new ReactStylesDiffMap(JavaOnlyMap.of("wowZaConfig", JavaOnlyMap.of("upstreamHost", "localhost", "upstreamAppName", "live",
                        "upstreamName", "room1", "username", "performer", "password", "secret"), "orientation", "LANDSCAPE")));
        // Lets the attach and its orientation request take effect before the check.
        frames(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, program.activity.getRequestedOrientation());

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "goCoderViewMuteOn", true, "goCoderViewTorchOn", true,
                "switchGoCoderCamera", "post_position", "startLiveBroadcast", true)));
        // Command ids come from the manager's own map, so the test follows whatever numbering the
        // manager assigns.
        Map<String, Integer> commands = manager.getCommandsMap();
        manager.receiveCommand(view, commands.get("setSwitchGoCoderCamera"), JavaOnlyArray.of(JavaOnlyMap.of("direction", "preposition")));
        manager.receiveCommand(view, commands.get("setGoCoderTorch"), JavaOnlyArray.of(JavaOnlyMap.of()));
        manager.receiveCommand(view, commands.get("setGoCoderMute"), JavaOnlyArray.of(JavaOnlyMap.of("isMute", true)));
        manager.receiveCommand(view, commands.get("setGoCoderOrientation"), JavaOnlyArray.of(JavaOnlyMap.of("orientation", "PORTRAIT")));
        // React Native calls a module on its native modules thread.
        FutureTask<Void> moduleCalls = new FutureTask<>(() -> {
            // Each call gets its own fresh promise from ProgramStart.Answer.
            controller.startRefreshPlayerLayout(new ProgramStart.Answer().promise);
            controller.stopRefreshPlayerLayout(new ProgramStart.Answer().promise);
        }, null);
        program.context.runOnNativeModulesQueueThread(moduleCalls);
        // Ends the broadcast that the earlier props started.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("endLiveBroadcast", true)));
        frames(10);
        moduleCalls.get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, program.activity.getRequestedOrientation());
        // Camera events follow the order sent: the prop's post_position first, then the command's
        // preposition.
        assertEquals(List.of("post_position", "preposition"), values(program, "onGoCoderCameraChange", "curCameraDirection"));
        assertEquals(List.of(false), values(program, "onGoCoderMuteChange", "muteOn"));
        assertEquals(List.of(false), values(program, "onGoCoderTorchChange", "torchOn"));
        // get(0) throws if no preview error event arrived; when one did, its text must mention the
        // licence.
        assertTrue(values(program, "onWZCameraPreviewError", "wzCameraPreviewError").get(0).toString().contains("licence"));
        assertTrue(program.events("onWZError").isEmpty());
    }
}
