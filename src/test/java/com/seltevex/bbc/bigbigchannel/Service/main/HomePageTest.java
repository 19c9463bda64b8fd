/*
 * Robolectric tests of the home screen against a local API server, one for a performer and one for
 * a guest. The performer test waits for the drawer to show the user's name and unread count, and
 * checks that the search tab leaves only the search fragment visible. It then clicks each drawer
 * item and the filter button against the screen each must start, and logs out through the
 * confirmation dialog. The guest test stores a visitor session with an empty user id and checks
 * that the message button prompts sign-in and leads to the login screen.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.seltevex.bbc.bigbigchannel.Service.Filter_Main.BBC_SearchFilterActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Collection_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_My_Upload_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Notification_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Setting_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_record_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Search.SearchFragment;
import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;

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

/** The home screen: tabs, the drawer with the user and its menu, logout; a guest's prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Built fresh for each test. Each test stores its own session, so setUp only adds the
     * performer to the server.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.server.addUser("star@example.com", "pw", "performer", true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The session must be in DeviceStore before this call, as both tests arrange, since setup()
     * runs the screen through create, start and resume.
     */
    private static BBC_HomePageActivity open() {
        return Robolectric.buildActivity(BBC_HomePageActivity.class,
                new Intent(SignedInApp.app(), BBC_HomePageActivity.class)).setup().get();
    }

    @Test
    public void aPerformerSwitchesTabsUsesTheDrawerAndLogsOut() throws Exception {
        app.signIn("star@example.com", "performer");
        // Each fan is added as a user and then follows the performer with a given timestamp.
        for (String fan : new String[]{"amy", "bob"}) {
            app.server.addUser(fan + "@example.com", "pw", "user", true);
            app.server.follow(fan + "@example.com", "star@example.com", "2026-12-01 10:00:00");
        }
        final BBC_HomePageActivity home = open();
        final TextView name = home.findViewById(R.id.user_name);
        // The name arrives from the server after setup, so the test waits for it before reading
        // the unread badge.
        SignedInApp.waitFor(() -> "star".contentEquals(name.getText()));
        assertEquals("star", name.getText().toString());
        // The two follows are the drawer's unread notifications.
        assertEquals("2", ((TextView) home.findViewById(R.id.optional_icon_non_waiting)).getText().toString());

        home.findViewById(R.id.button_search).performClick();
        // Idling lets the tab switch take effect before the fragments are checked.
        ProgramStart.idle(100);
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.fragment_container) {
                // For each fragment in the main container, hidden must equal "not the search tab":
                // search visible, every other tab hidden.
                assertEquals(tab.toString(), !(tab instanceof SearchFragment), tab.isHidden());
            }
        }

        // items and screens are parallel arrays: the i-th click must start the i-th screen, and
        // each check consumes that start.
        int[] items = {R.id.notification_menu_item, R.id.record_menu_item, R.id.upload_menu_item,
                R.id.setting_menu_item, R.id.collection_menu_item, R.id.filter_btn};
        Class<?>[] screens = {BBC_Notification_Activity.class, BBC_record_Activity.class, BBC_My_Upload_Activity.class,
                BBC_Setting_Activity.class, BBC_Collection_Activity.class, BBC_SearchFilterActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // One back press by mistake only warns; the screen stays.
        home.onBackPressed();
        assertFalse(home.isFinishing());

        home.findViewById(R.id.logout_btn_layout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so the test waits for finishing before checking the
        // login start and the user id stored as empty.
        SignedInApp.waitFor(home::isFinishing);
        assertEquals(BBC_LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new DeviceStore(home).getString("BC_user_hash"));
    }

    @Test
    public void aGuestIsAskedToSignIn() throws Exception {
        DeviceStore store = new DeviceStore(SignedInApp.app());
        // A "visitor" role with an empty user id is the guest state; signIn is never called in
        // this test.
        store.putString("user_type", "visitor");
        store.putString("BC_user_hash", "");
        BBC_HomePageActivity home = open();
        home.findViewById(R.id.button_message).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.guest_login_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted after the click run before the started screen is read.
        ProgramStart.idle(100);
        assertEquals(BBC_LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
