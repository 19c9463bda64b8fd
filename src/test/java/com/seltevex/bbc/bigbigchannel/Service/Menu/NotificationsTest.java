/*
 * Opens the notifications screen while it has nothing to show, then adds three follows of the
 * signed-in user on the fake server and fires the pull-to-refresh listener by hand. The list must
 * then hold the three follows with the newest on top and the switcher must move to the list. A
 * click on a row starts an activity whose data is a link to the follower's profile.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static com.seltevex.bbc.bigbigchannel.Service.Menu.BookmarksTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The notifications list, empty at first, then filled by a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void followsAreListedAndOpenTheirLink() throws Exception {
        final BBC_Notification_Activity screen = Robolectric.buildActivity(BBC_Notification_Activity.class).setup().get();
        final ViewSwitcher switcher = screen.findViewById(R.id.notification_switcher);
        // The second child shows while the list is empty; waiting for it means the first load has
        // ended before the follows are added.
        await(() -> switcher.getDisplayedChild() == 1);

        for (int i = 1; i <= 3; i++) {
            device.server.addUser("fan" + i + "@example.com", "pw", "user", true);
            device.server.follow("fan" + i + "@example.com", "me@example.com", "2026-12-0" + i + " 09:00:00");
        }
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefresh_notification);
        // Refresh is started by calling the listener that SwipeRefreshLayout keeps in its private
        // field mListener, read by reflection, instead of a simulated pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        final RecyclerView list = screen.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 3 && switcher.getDisplayedChild() == 0);
        // fan3 followed on the latest date and is listed first.
        assertEquals("fan3 followed you", screen.notifications.get(0).content);

        row(list, 0).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        // fan3 is the fourth user created, after the signed-in one, and the link ends with id 4.
        assertEquals("bigbigchannel://users/4", link.getDataString());
    }
}
