/*
 * Drives the home screen's create-live flow against the API server, for a performer and for a
 * plain user. Each test signs in with SignedInApp, opens home, and taps through views and dialogs.
 * tap finds a dialog button by its visible text, and allow answers a permission request as the
 * system would. For the performer, the server's live-room count decides between the waiting queue
 * and going live. For the user, the performer-request state decides which registration screen is
 * offered.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister.BBC_ID_Register_Activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister.BBC_PerformerRegisterActivity;
import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Creating a live from home: the queue, the categories and permissions; a non-performer's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveTest {

    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Both accounts exist on the server; each test chooses which one to sign in as.
        app.server.addUser("star@example.com", "pw", "performer", true);
        app.server.addUser("fan@example.com", "pw", "user", true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static BBC_HomePageActivity open() {
        return Robolectric.buildActivity(BBC_HomePageActivity.class,
                new Intent(SignedInApp.app(), BBC_HomePageActivity.class)).setup().get();
    }

    /** Taps the button of the latest dialog that reads the text. */
    private static void tap(String text) throws Exception {
        // Waits up to five seconds for the button to appear, then looks it up again, since the
        // wait only reports that it exists.
        SignedInApp.waitFor(() -> find(ShadowDialog.getLatestDialog(), text) != null);
        find(ShadowDialog.getLatestDialog(), text).performClick();
        ProgramStart.idle(100);
    }

    private static View find(Dialog dialog, String text) {
        // Searches the dialog's decor view; returns null while no dialog has been shown yet, so
        // the wait keeps polling.
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // contentEquals compares any CharSequence, styled text included; isShown skips views that
        // are hidden themselves or through a hidden parent.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth-first over the children in order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user allows the permission asked for: the system ends the request and tells the screen. */
    private static void allow(BBC_HomePageActivity home, int requestCode, String permission) {
        shadowOf(home.getApplication()).grantPermissions(permission);
        // Android's Activity sets this flag while a request is out and turns away another request
        // until it is cleared, so without this the microphone request after the camera one would
        // not go through.
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false);
        // The request code must be the one the screen asked with: 111 for the camera and 110 for
        // the microphone in the test below.
        home.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void aPerformerLeavesTheQueueThenGoesLiveOnceCameraAndMicrophoneAreAllowed() throws Exception {
        app.signIn("star@example.com", "performer");
        // With no live room, the live button puts the performer in the queue, whose dialog offers
        // the cancel button.
        app.server.setLiveRooms(0);
        BBC_HomePageActivity home = open();
        // The create button by mistake, then its cancel: nothing is asked of the server.
        home.findViewById(R.id.button_start_live).performClick();
        home.findViewById(R.id.cancel_live).performClick();
        home.findViewById(R.id.button_start_live).performClick();
        home.findViewById(R.id.live_click).performClick();
        tap(home.getString(R.string.cancel_queue));
        // The cancel reaches the server asynchronously, hence the poll; the assert fails if it
        // never arrived.
        SignedInApp.waitFor(() -> !app.server.isQueued("star@example.com"));
        assertFalse(app.server.isQueued("star@example.com"));

        // With a room available, the same button asks for the camera first.
        app.server.setLiveRooms(1);
        home.findViewById(R.id.live_click).performClick();
        SignedInApp.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        allow(home, 111, Manifest.permission.CAMERA);
        // Granting the camera makes the screen ask for the microphone at once, with no wait.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        allow(home, 110, Manifest.permission.RECORD_AUDIO);
        Intent broadcast = shadowOf(home).getNextStartedActivity();
        assertEquals(BBC_Broadcast_activity.class.getName(), broadcast.getComponent().getClassName());
        // The screen passes the category list it fetched to the broadcast screen as JSON text; the
        // server's list has three categories.
        assertEquals(3, new JSONObject(broadcast.getStringExtra("categoryList")).getJSONObject("data")
                .getJSONArray("categories").length());
    }

    @Test
    public void aUserIsOfferedPerformerRegistrationThenVerification() throws Exception {
        app.signIn("fan@example.com", "user");
        BBC_HomePageActivity home = open();
        home.findViewById(R.id.button_start_live).performClick();
        tap(home.getString(R.string.ok_apply_now));
        assertEquals(BBC_PerformerRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With the account's performer-request value set on the server, the same button offers ID
        // registration instead.
        app.server.setPerformerRequest("fan@example.com", "1");
        home.findViewById(R.id.button_start_live).performClick();
        tap(home.getString(R.string.register_id_input_btn));
        assertEquals(BBC_ID_Register_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The create-live panel is not left visible after the dialog hands off.
        assertTrue(home.findViewById(R.id.create_live_dialog_view).getVisibility() != View.VISIBLE);
    }
}
