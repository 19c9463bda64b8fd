/*
 * Tests the bookmarks screen against a signed-in device whose server holds four bookmarked posts.
 * The edit button toggles edit mode: the first tap enters it, and the next confirms and deletes
 * whatever rows were tapped meanwhile. Confirming with nothing selected leaves the list as it is.
 * A left swipe on a row removes that bookmark. row and swipeLeft are package-visible helpers that
 * wait for layout and synthesize touch events.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bookmarks list, its edit mode, a swipe, and deleting the selection. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        device.server.addUser("chef@example.com", "pw", "performer", true);
        // Posts p1 to p4 get titles "Recipe 1" to "Recipe 4" and a publish time built from i, and
        // each is added to the user's favorites.
        for (int i = 1; i <= 4; i++) {
            device.server.publishPost("chef@example.com", "p" + i, "Recipe " + i, "2026-12-0" + i + " 10:00:00");
            device.server.addFavorite("me@example.com", "p" + i);
        }
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void bookmarksAreListedSwipedAndTheSelectionDeleted() {
        BBC_Collection_Activity screen = Robolectric.buildActivity(BBC_Collection_Activity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.collection_recycle_list);
        await(() -> list.getAdapter().getItemCount() == 4);

        // In edit mode, confirming with nothing selected removes nothing.
        View edit = screen.findViewById(R.id.edit_record);
        edit.performClick();
        edit.performClick();
        ProgramStart.idle(300);
        // Enter then confirm with no selection, then idle: still four rows.
        assertEquals(4, list.getAdapter().getItemCount());

        edit.performClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        edit.performClick();
        // Rows 0 and 1 are selected and deleted, leaving "Recipe 3" first.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Recipe 3", screen.collectionItems.get(0).content);

        // Swiping row 1, now p4, leaves only p3.
        swipeLeft(list, row(list, 1));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("p3", screen.collectionItems.get(0).postId);
    }

    /** The row at the position, once the list has laid it out. */
    static View row(final RecyclerView list, final int position) {
        // Waits until the list has bound a holder at that position, since unlaid positions have
        // none.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drawn across the row to the left. */
    static void swipeLeft(RecyclerView list, View row) {
        // Moves from 10 px inside the right edge in ten steps of one tenth of the width each, then
        // lifts at x 0. With a width of 1000 that is 990, 890, and so on down to -10. All events
        // share the row's vertical middle and are spaced 10 ms apart.
        long start = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Idles 500 ms so the swipe handling and the removal it triggers can finish.
        ProgramStart.idle(500);
    }
}
