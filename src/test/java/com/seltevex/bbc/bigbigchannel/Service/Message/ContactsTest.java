package com.seltevex.bbc.bigbigchannel.Service.Message;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;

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

/** The contacts page lists a user's fans and followings, and searches them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        for (String name : new String[]{"amy", "bob"}) {
            device.server.addUser(name + "@example.com", "pw", "user", true);
            device.server.follow(name + "@example.com", "me@example.com", "2026-12-01 10:00:00");
        }
        device.server.follow("me@example.com", "amy@example.com", "2026-12-02 10:00:00");
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void fansAndFollowingsAreListedAndSearched() {
        Intent intent = new Intent(device.app, BBC_Contacts_page.class).putExtra("profile_user_id", "1");
        final BBC_Contacts_page screen = Robolectric.buildActivity(BBC_Contacts_page.class, intent).setup().get();
        await(() -> screen.followedUsers.size() == 2);

        screen.findViewById(R.id.search_btn).performClick();
        ((EditText) ((BBC_SearchView) screen.findViewById(R.id.search_view)).getChildAt(0)).setText("bo");
        await(() -> screen.followedUsers.size() == 1);
        assertEquals("bob", screen.followedUsers.get(0).nickname);

        screen.findViewById(R.id.contant_btn).performClick();
        await(() -> screen.followingUsers.size() == 1);
        assertEquals("amy", screen.followingUsers.get(0).nickname);
    }
}
