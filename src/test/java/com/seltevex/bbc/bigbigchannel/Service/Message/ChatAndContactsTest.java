/*
 * Robolectric tests of the chat and contacts screens against a local API server. Before each test
 * the server gets three users and the device stores the performer's session. Each test then drives
 * a screen through its views and waits on the main looper with SignedInApp.waitFor. It checks both
 * the lists the screen shows and what the server recorded. The chat test reads a conversation,
 * sends a reply, takes a pushed message, pages older history by scrolling, and checks which screen
 * opens on leaving. The contacts test lists fans and followings and filters the fans by a query.
 */
package com.seltevex.bbc.bigbigchannel.Service.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_HomePageActivity;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

/** A conversation read, answered and marked read; the contacts listed and searched. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndContactsTest {

    /**
     * Created before each test and stopped after it, so no server and no API host setting carries
     * over from one test to the next.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Users must exist before signIn, which asks the server for the session token, access
        // token and id by email.
        app.server.addUser("amy@example.com", "pw", "performer", true);
        app.server.addUser("ben@example.com", "pw", "user", true);
        app.server.addUser("bella@example.com", "pw", "user", true);
        app.signIn("amy@example.com", "performer");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void amyReadsBensMessagesAnswersAndANewOneIsMarkedRead() throws Exception {
        app.server.sendMessage("ben@example.com", "amy@example.com", "Hi Amy");
        app.server.sendMessage("ben@example.com", "amy@example.com", "Are you live tonight?");
        // The chat screen is given the other user's server id under "read_id".
        Intent intent = new Intent(SignedInApp.app(), BBC_ChatActivty.class)
                .putExtra("read_id", app.server.userId("ben@example.com"));
        ActivityController<BBC_ChatActivty> opened = Robolectric.buildActivity(BBC_ChatActivty.class, intent).setup();
        final BBC_ChatActivty chat = opened.get();
        final RecyclerView history = chat.findViewById(R.id.chat_history_list);
        // Two messages were sent, yet the adapter holds three items; each later message adds
        // exactly one, as the counts 4 and 5 below show.
        SignedInApp.waitFor(() -> history.getAdapter().getItemCount() == 3);
        assertEquals("ben", ((TextView) chat.findViewById(R.id.user_name_chat)).getText().toString());
        // waitFor returns without failing once its five seconds run out, so this assert is what
        // reports a history that never filled.
        assertEquals(3, history.getAdapter().getItemCount());

        // The send button does nothing until a message is typed.
        assertFalse(chat.findViewById(R.id.user_chat_send_msg).isEnabled());
        ((EditText) chat.findViewById(R.id.user_chat_edittext)).setText("Yes, at eight");
        chat.findViewById(R.id.user_chat_send_msg).performClick();
        SignedInApp.waitFor(() -> history.getAdapter().getItemCount() == 4);
        // messagesFrom lists sender-to-recipient texts in order, so the reply must have reached
        // the server, not only the adapter.
        assertEquals(Arrays.asList("Yes, at eight"), app.server.messagesFrom("amy@example.com", "ben@example.com"));

        // sendMessage returns the new message's id, which the "MessageBC" broadcast carries as
        // "msgID" along with the sender's id.
        String pushed = app.server.sendMessage("ben@example.com", "amy@example.com", "Great");
        chat.sendBroadcast(new Intent("MessageBC").putExtra("read_id", app.server.userId("ben@example.com"))
                .putExtra("msgID", pushed));
        SignedInApp.waitFor(() -> history.getAdapter().getItemCount() == 5);
        // A message marked read shows a " (read)" suffix. Only the one that arrived while the chat
        // was open is marked; the two earlier ones stay unmarked.
        assertEquals(Arrays.asList("Hi Amy", "Are you live tonight?", "Great (read)"),
                app.server.messagesFrom("ben@example.com", "amy@example.com"));

        // Scrolling at the top asks once for the older page, however many scroll events come first.
        SignedInApp.waitFor(() -> !chat.loadingMore);
        ProgramStart.idle(100);
        // The read requests are counted after loading settles and the looper has idled, so only
        // requests caused by the scrolls below can add to it.
        int reads = Collections.frequency(app.server.requests(), "/users/message/read");
        // Three upward scrolls (dy -5, through RecyclerView's dispatchOnScrolled) come in a row,
        // yet the count must rise by exactly one.
        for (int event = 0; event < 3; event++) {
            ReflectionHelpers.callInstanceMethod(history, "dispatchOnScrolled",
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, -5));
        }
        SignedInApp.waitFor(() -> !chat.loadingMore);
        assertEquals(reads + 1, Collections.frequency(app.server.requests(), "/users/message/read"));

        // Sent to the background, the chat opens no other screen; left with no home screen open (as
        // from a link, though an earlier run's may stay in this process), it opens one.
        ReflectionHelpers.setStaticField(BBC_HomePageActivity.class, "instance", null);
        // With the home screen's static instance cleared, earlier starts are dropped, so each
        // check below sees only what the chat itself starts.
        shadowOf(SignedInApp.app()).clearNextStartedActivities();
        opened.pause().stop();
        assertNull(shadowOf(SignedInApp.app()).getNextStartedActivity());
        opened.restart().resume();
        // Back, then stopping, is what must start the home screen here, where merely stopping
        // started nothing.
        chat.findViewById(R.id.back_btn).performClick();
        opened.pause().stop();
        assertEquals(BBC_HomePageActivity.class.getName(), shadowOf(SignedInApp.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amysFansAndFollowingsAreListedAndSearched() throws Exception {
        // follow(a, b) makes a follow b. The performer gets two fans and follows one of them back.
        app.server.follow("ben@example.com", "amy@example.com");
        app.server.follow("bella@example.com", "amy@example.com");
        app.server.follow("amy@example.com", "bella@example.com");
        Intent intent = new Intent(SignedInApp.app(), BBC_Contacts_page.class)
                .putExtra("profile_user_id", app.server.userId("amy@example.com"));
        BBC_Contacts_page contacts = Robolectric.buildActivity(BBC_Contacts_page.class, intent).setup().get();
        final RecyclerView fans = contacts.findViewById(R.id.chatList);
        SignedInApp.waitFor(() -> fans.getAdapter().getItemCount() == 2);
        assertEquals(2, fans.getAdapter().getItemCount());

        contacts.findViewById(R.id.search_btn).performClick();
        // The query field is reached as the search view's first child, by position rather than id.
        EditText query = (EditText) ((android.view.ViewGroup) contacts.findViewById(R.id.search_view)).getChildAt(0);
        // "bel" leaves one of the two fans, and the first entry of followedUsers is then that
        // user.
        query.setText("bel");
        SignedInApp.waitFor(() -> fans.getAdapter().getItemCount() == 1);
        assertEquals("bella", contacts.followedUsers.get(0).nickname);

        // Clearing the query first keeps the earlier filter out of the followings check.
        query.setText("");
        contacts.findViewById(R.id.contant_btn).performClick();
        final RecyclerView followings = contacts.findViewById(R.id.followContantList);
        SignedInApp.waitFor(() -> followings.getAdapter().getItemCount() == 1);
        assertEquals("bella", contacts.followingUsers.get(0).nickname);
    }
}
