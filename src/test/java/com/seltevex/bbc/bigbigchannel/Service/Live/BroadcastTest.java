/*
 * Walks a performer through going live, against three local fakes. SignedInApp supplies the API
 * server, UploadServer takes media, and ChatServer's address is passed through the system property
 * that BaseLiveActivity reads. The category list is fetched first and handed to
 * BBC_Broadcast_activity as an extra. The test sets a camera cover, triggers the form's
 * missing-title warning, then fills in the form and starts, which uploads the cover and joins chat
 * with the live's secret. Chat events are pushed with say() and awaited on screen, and a choice in
 * a message's dialog sends an event back. After the countdown the live is marked as started, and
 * an end event opens the LiveEndScreen summary.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.ChatServer;
import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;
import com.seltevex.bbc.bigbigchannel.Service.UploadServer;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Going live: the form, the cover upload, the live created, its chat, the countdown, the summary. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private SignedInApp app;
    private UploadServer storage;
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        storage = new UploadServer();
        chat = new ChatServer();
        // Uploads are sent to the local storage server, so the cover's upload shows up in
        // storage.uploads.
        app.server.setUploadHost(storage.url());
        // BaseLiveActivity reads this property for the chat host; tearDown clears it so it cannot
        // leak into other tests.
        System.setProperty(BaseLiveActivity.CHAT_HOST_SETTING, chat.url());
        app.server.addUser("star@example.com", "pw", "performer", true);
        app.signIn("star@example.com", "performer");
    }

    @After
    public void tearDown() throws Exception {
        // The test turns this StrictMode penalty on; it is reset here so that a failing run does
        // not leave it set for later tests.
        StrictMode.disableDeathOnFileUriExposure();
        System.clearProperty(BaseLiveActivity.CHAT_HOST_SETTING);
        chat.stop();
        storage.stop();
        app.stop();
    }

    /** The chat server sends the event; the screen has it once the condition holds. */
    private void say(String event, Callable<Boolean> shown) throws Exception {
        // Sends the event to every joined client, waits for the screen to react, and asserts with
        // the event text as the failure message.
        chat.broadcast(event);
        SignedInApp.waitFor(shown);
        assertTrue(event, shown.call());
    }

    @Test
    public void aPerformerGoesLiveChatsModeratesAndGetsTheSummaryUpToTheLicenceRefusal() throws Exception {
        // A one-element array lets the listener hand out the category JSON as a string for the
        // intent extra.
        final String[] categories = new String[1];
        ApiClient.getInstance().getCategoryList(SignedInApp.app(), new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                categories[0] = response.toString();
            }
        });
        SignedInApp.waitFor(() -> categories[0] != null);
        ActivityController<BBC_Broadcast_activity> controller = Robolectric.buildActivity(BBC_Broadcast_activity.class,
                new Intent(SignedInApp.app(), BBC_Broadcast_activity.class).putExtra("categoryList", categories[0])).setup();
        final BBC_Broadcast_activity live = controller.get();

        // The cover is taken with the camera, on Android 7 or later, where no file address may leave the app.
        StrictMode.enableDeathOnFileUriExposure();
        ImageView cover = live.findViewById(R.id.coverImage_video);
        // The placeholder is kept so the test can show that the photo replaced it.
        Drawable placeholder = cover.getDrawable();
        cover.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Answers the camera request started by option 0 of the cover dialog.
        SignedInApp.takePhoto(controller);
        assertNotSame(placeholder, cover.getDrawable());

        // Started with no title by mistake: the form says what is missing.
        ((EditText) live.findViewById(R.id.live_title_input)).setText("");
        live.findViewById(R.id.button_start_live_other_view).performClick();
        // The warning dialog's message must contain the missing-title string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(live.getString(R.string.live_title_warning)));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) live.findViewById(R.id.live_title_input)).setText("Dumplings live");
        ((EditText) live.findViewById(R.id.tag_edit_text)).setText("#food");
        ((android.view.ViewGroup) live.findViewById(R.id.content_slug_scroll_linearLayout)).getChildAt(0).performClick();
        live.findViewById(R.id.button_start_live_other_view).performClick();
        // Chat is only joined after the live is created, so the test waits for a joined
        // connection.
        SignedInApp.waitFor(() -> !chat.joined.isEmpty());
        assertTrue(storage.uploads.containsKey("/media/1"));
        // The chat URL carries the secret of the live the server created.
        assertEquals("/chat?secret=chat-1", chat.joined.get(0));

        final RecyclerView messages = live.findViewById(R.id.chatmsg_recycler_view);
        // Chat events are JSON objects with a code e and an argument array a; each of these first
        // two adds one row to the message list.
        say("{\"e\":1,\"a\":[\"2\",\"ben\",\"Hello!\",\"10:00\",\"\"]}", () -> messages.getAdapter().getItemCount() == 1);
        say("{\"e\":14,\"a\":[\"3\",\"amy\",\"\"]}", () -> messages.getAdapter().getItemCount() == 2);
        // This event ends with heartUserId set to the sender id "3".
        say("{\"e\":2,\"a\":[\"3\"]}", () -> "3".equals(live.heartUserId));
        final TextView watching = live.findViewById(R.id.current_view_user);
        final RecyclerView viewers = live.findViewById(R.id.view_pic_rec);
        // Expected result: the watching counter reads 2 and the viewer avatar list holds 2
        // entries.
        say("{\"e\":3,\"a\":[\"12\",\"2\",\"2\",\"[3,1]\"]}",
                () -> "2".contentEquals(watching.getText()) && viewers.getAdapter().getItemCount() == 2);

        // A RecyclerView creates no child views until it is measured and laid out, so this gives
        // the test a row to tap.
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 1000);
        messages.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        SignedInApp.waitFor(() -> !chat.received.isEmpty());
        // The exact JSON the screen sent after item 1 was picked, carrying the first message's
        // user id "2".
        assertEquals("{\"e\":8,\"a\":[\"2\"]}", chat.received.get(0));
        // The server's reply removes that row, leaving one message.
        say("{\"e\":9,\"a\":[\"2\"]}", () -> messages.getAdapter().getItemCount() == 1);

        // The countdown ends in the start of the live, which the broadcasting SDK's licence then stops.
        ProgramStart.idle(4500);
        SignedInApp.waitFor(() -> app.server.isLive("1"));
        assertTrue(app.server.isLive("1"));
        // The broadcasting SDK records an error when its licence refuses the stream.
        assertNotNull(WowzaGoCoder.getLastError());

        say("{\"e\":7,\"a\":[\"00:12:00\",\"12\",\"30\",\"2\",\"1\",\"1\",\"[[\\\"5\\\",\\\"2\\\"]]\"]}",
                () -> live.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveEndScreen));
        LiveEndScreen summary = (LiveEndScreen) live.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveEndScreen).findFirst().get();
        // The summary must be both attached and showing its dialog.
        assertTrue(summary.getDialog().isShowing());
    }
}
