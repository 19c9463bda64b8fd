/*
 * Lists the fans and followings of the signed-in user's profile, after signIn adds three
 * performers and four dated follows. The helper open builds the profile screen for user "1",
 * clicks the fans or followings button, and builds the list screen from the intent that click
 * started. On the fans page the test types into the search field and waits for the list to narrow,
 * to empty and to come back. On the followings page it checks the order and the follow status of
 * each entry.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_SearchView;

import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From a profile, its fans and its followings are listed and searched. */
@RunWith(RobolectricTestRunner.class)
public class FansAndFollowingsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        for (String name : new String[]{"amy", "bob", "cat"}) {
            device.server.addUser(name + "@example.com", "pw", "performer", true);
        }
        // Two users follow the signed-in user (two fans), and the signed-in user follows two (two
        // followings); amy is on both sides.
        device.server.follow("amy@example.com", "me@example.com", "2026-12-01 10:00:00");
        device.server.follow("bob@example.com", "me@example.com", "2026-12-02 10:00:00");
        device.server.follow("me@example.com", "cat@example.com", "2026-12-03 10:00:00");
        device.server.follow("me@example.com", "amy@example.com", "2026-12-04 10:00:00");
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * Profile "1" with name "me" is the signed-in user, the first created.
     */
    private BBC_ProfileFanFollowActivity open(int listButton) {
        Intent profile = new Intent(device.app, BBC_ProfileFromViewLiveActivity.class)
                .putExtra("profile_userID", "1").putExtra("name", "me");
        BBC_ProfileFromViewLiveActivity screen =
                Robolectric.buildActivity(BBC_ProfileFromViewLiveActivity.class, profile).setup().get();
        screen.findViewById(listButton).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(BBC_ProfileFanFollowActivity.class, list).setup().get();
    }

    @Test
    public void fansAndFollowingsAreListedAndSearched() {
        final BBC_ProfileFanFollowActivity fans = open(R.id.profile_fans_btn);
        assertTrue(fans.isFanPage);
        await(() -> fans.users.size() == 2);

        fans.findViewById(R.id.search_btn).performClick();
        EditText search = (EditText) ((BBC_SearchView) fans.findViewById(R.id.search_view)).getChildAt(0);
        search.setText("bo");
        await(() -> fans.users.size() == 1);
        assertEquals("bob", fans.users.get(0).nickname);
        // followedDate keeps only the date part of the follow's timestamp.
        assertEquals("2026-12-02", fans.users.get(0).followedDate);
        search.setText("nobody");
        // A query that matches no one leaves the list empty.
        await(() -> fans.users.isEmpty());
        search.setText("");
        // Clearing the query brings back both fans.
        await(() -> fans.users.size() == 2);

        final BBC_ProfileFanFollowActivity followings = open(R.id.profile_following_btn);
        await(() -> followings.users.size() == 2);
        assertEquals("cat", followings.users.get(0).nickname);
        // Position 1 holds the other followed user, who also follows back, and its followStatus is
        // "1".
        assertEquals("1", followings.users.get(1).followStatus);
    }
}
