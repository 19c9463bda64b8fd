/*
 * Drives the uploads screen and the history screen against the fake server held by the
 * SignedInDevice built in signIn and stopped in stop. Three posts published in signIn are opened
 * one by one from the uploads list, and each click is checked to start the viewer with the right
 * post id. Those views fill the history, which is then checked for order and emptied in two ways:
 * one row swiped and confirmed, then all at once after a cancelled try. The screens load
 * asynchronously, so every assertion follows an await on the state it reads.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static com.seltevex.bbc.bigbigchannel.Service.Menu.BookmarksTest.row;
import static com.seltevex.bbc.bigbigchannel.Service.Menu.BookmarksTest.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;
import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My uploads open their posts, which the history then lists; remove one, then all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndUploadsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        // The posts get ids u1 to u3, dated on the first to the third day, so u3 is the newest.
        for (int i = 1; i <= 3; i++) {
            device.server.publishPost("me@example.com", "u" + i, "Upload " + i, "2026-12-0" + i + " 10:00:00");
        }
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * Presses the given button on the latest dialog, which must be an AlertDialog, then idles 100
     * ms so the click's work runs before the caller checks anything.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ProgramStart.idle(100);
    }

    @Test
    public void uploadsOpenPostsThatHistoryListsAndRemoves() {
        BBC_My_Upload_Activity uploads = Robolectric.buildActivity(BBC_My_Upload_Activity.class).setup().get();
        final RecyclerView uploadList = uploads.findViewById(R.id.list);
        await(() -> uploadList.getAdapter().getItemCount() == 3);
        // Row i opens post "u" + (3 - i): row 0 opens u3, so the uploads list is newest first, and
        // the posts are viewed in the order u3, u2, u1.
        for (int i = 0; i < 3; i++) {
            row(uploadList, i).performClick();
            await(() -> shadowOf(uploads).peekNextStartedActivity() != null);
            Intent viewer = shadowOf(uploads).getNextStartedActivity();
            assertEquals(BBC_View_broadcast_Activity.class.getName(), viewer.getComponent().getClassName());
            assertEquals("u" + (3 - i), viewer.getStringExtra("post_id"));
        }

        BBC_record_Activity history = Robolectric.buildActivity(BBC_record_Activity.class).setup().get();
        final RecyclerView historyList = history.findViewById(R.id.list);
        await(() -> historyList.getAdapter().getItemCount() == 3);
        // u1 was viewed last, so the history lists the most recently viewed post first.
        assertEquals("u1", history.records.get(0).postId);

        swipeLeft(historyList, row(historyList, 0));
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> historyList.getAdapter().getItemCount() == 2);
        // Removing the top row drops u1, leaving u2 on top.
        assertEquals("u2", history.records.get(0).postId);

        // Cancelling "delete all" keeps the history.
        history.findViewById(R.id.del_record).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // A cancel changes nothing, so there is no state to await; a fixed idle lets any stray
        // work run before the count is checked.
        ProgramStart.idle(300);
        assertEquals(2, historyList.getAdapter().getItemCount());

        history.findViewById(R.id.del_record).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> historyList.getAdapter().getItemCount() == 0);
        // With the list empty, the switcher shows its second child.
        assertEquals(1, ((ViewSwitcher) history.findViewById(R.id.record_switcher)).getDisplayedChild());
    }
}
