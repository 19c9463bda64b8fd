/*
 * Drives the search screens against a server that holds two performers and three posts, with the
 * signed-in account following one performer. A word searched on the result screen fills its post
 * list, and the performer tab fills from the server. The searches made there then show up as
 * keywords on the hot-search screen. Last, a choice in the filter screen's dialog is written to
 * the device store. Each step polls with await because the server answers off the main thread.
 */
package com.seltevex.bbc.bigbigchannel.Service.Search;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Service.Filter_Main.BBC_SearchFilterActivity;
import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_FlowLayout;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.DeviceStore;

/** Search posts and performers, the hot search that the searches made feed, and the filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        // Built for each test, so every test starts with a freshly signed-in device and an empty
        // server; the teardown's stop shuts it down.
        device = new SignedInDevice("me@example.com");
        device.server.addUser("amy@example.com", "pw", "performer", true);
        device.server.addUser("bob@example.com", "pw", "performer", true);
        // Two of the three titles contain "Noodle", which is why the search later finds exactly
        // two posts; "Fried rice" gives the first performer a second post.
        device.server.publishPost("amy@example.com", "a1", "Noodle soup", "2026-12-01 10:00:00");
        device.server.publishPost("amy@example.com", "a2", "Fried rice", "2026-12-02 10:00:00");
        device.server.publishPost("bob@example.com", "b1", "Noodle salad", "2026-12-03 10:00:00");
        // This single follow is what the hot-search screen later reports as that performer's
        // follow count of "1".
        device.server.follow("me@example.com", "amy@example.com", "2026-12-04 10:00:00");
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * Sets the text and fires the keyboard's search action, which is how the result screen takes a
     * new query.
     */
    private static void submit(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void postsAndPerformersAreFoundAndTheSearchesMadeAreHot() {
        Intent noodle = new Intent(device.app, BBC_SearchResultActiviy.class).putExtra("searchText", "noodle");
        final BBC_SearchResultActiviy result = Robolectric.buildActivity(BBC_SearchResultActiviy.class, noodle).setup().get();
        await(() -> result.posts != null && result.posts.size() == 2);
        // The row must be laid out before it can be clicked, so the test waits for its view holder
        // as well as for the data.
        await(() -> result.videoRecycler.findViewHolderForAdapterPosition(1) != null);
        result.videoRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // peek leaves the intent queued so the next line can read and consume it.
        await(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertEquals("b1", shadowOf(result).getNextStartedActivity().getStringExtra("post_id"));

        // The performer tab, then an empty search there, find no one.
        final ViewSwitcher performers = result.findViewById(R.id.performer_switcher);
        result.findViewById(R.id.t1btn).performClick();
        await(() -> result.performers != null && performers.getDisplayedChild() == 1);
        // An empty query must leave the switcher on child 1; since no change is expected there is
        // nothing to poll for, so a fixed idle comes before the check.
        submit(result.searchEdit, "");
        ProgramStart.idle(300);
        assertEquals(1, performers.getDisplayedChild());
        submit(result.searchEdit, "am");
        // "am" matches only one performer, and the switcher moves to child 0 once there are
        // results.
        await(() -> result.performers.size() == 1 && performers.getDisplayedChild() == 0);
        assertEquals("amy", result.performers.get(0).nickname);
        // Both posts of that performer, a1 and a2, are attached to the performer entry.
        assertEquals(2, result.performers.get(0).posts.size());

        final BBC_HotSearch_Activity hot = Robolectric.buildActivity(BBC_HotSearch_Activity.class).setup().get();
        final BBC_FlowLayout keywords = hot.findViewById(R.id.hot_key_word);
        // Two keywords come from the searches made above, with "noodle" first, as the click below
        // shows.
        await(() -> keywords.getChildCount() == 2);
        assertEquals("amy", hot.users.get(0).nickname);
        assertEquals("1", hot.users.get(0).followCount);
        keywords.getChildAt(0).performClick();
        Intent search = shadowOf(hot).getNextStartedActivity();
        assertEquals("noodle", search.getStringExtra("searchText"));

        final BBC_SearchFilterActivity filter = Robolectric.buildActivity(BBC_SearchFilterActivity.class).setup().get();
        final ListView types = filter.findViewById(R.id.catagory_type_list);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row; clicking it opens the selection
        // dialog that the next line picks from.
        types.getAdapter().getView(0, null, types).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Position 2 of that dialog is stored as "MO" under the countries filter key.
        assertEquals("MO", new DeviceStore(filter).getString("filter_countries"));
    }
}
