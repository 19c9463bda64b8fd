/*
 * Opens BBC_Vod_Page on a chef's video, as a fan and as its owner. page() signs in, fetches the
 * post through ApiClient, can remove one key from its data object, and builds the activity with
 * the post id and JSON as extras; open() does the same without removing anything. The first test
 * follows, bookmarks, shares, opens the quick profile, plays to the end to reach the
 * recommendations and closes them. It then shows that the page still reads a post lacking
 * chat_secret and that the owner can delete the post. The second test checks that the
 * quick-profile and recommendation dialogs survive activity recreation.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Follow_btn;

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

/** Watching a video: follow, bookmark, share, quick profile, the end's recommendations, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class VodPageTest {

    private SignedInApp app;
    private String postId;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.server.addUser("chef@example.com", "pw", "performer", true);
        app.server.addUser("fan@example.com", "pw", "user", true);
        postId = app.server.addPost("chef@example.com", "vod", "Noodles in ten minutes", false);
        // A second post by the chef, so the recommendations have another video to list.
        app.server.addPost("chef@example.com", "vod", "Dumplings", false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private BBC_Vod_Page open(String email, String role) throws Exception {
        return page(email, role, null).get();
    }

    /** The page of the post as the server gives it, less the given key of its data. */
    private ActivityController<BBC_Vod_Page> page(String email, String role, String missingKey) throws Exception {
        // Signing in happens here, not in setUp, so one test can open the page as different users.
        app.signIn(email, role);
        final JSONObject[] post = new JSONObject[1];
        ApiClient.getInstance().fetchPost(SignedInApp.app(), new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                post[0] = response;
            }
        }, postId, false);
        SignedInApp.waitFor(() -> post[0] != null);
        // A null key matches no entry, so open() passes the data on whole.
        post[0].getJSONObject("data").remove(missingKey);
        Intent intent = new Intent(SignedInApp.app(), BBC_Vod_Page.class)
                .putExtra("postID", postId).putExtra("json_response", post[0].toString());
        return Robolectric.buildActivity(BBC_Vod_Page.class, intent).setup();
    }

    /**
     * Picks the item at this position in the latest dialog's list.
     */
    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void aFanWatchesFollowsBookmarksSharesAndGetsRecommendationsTheOwnerDeletes() throws Exception {
        final BBC_Vod_Page page = open("fan@example.com", "user");
        final BBC_Follow_btn follow = page.findViewById(R.id.follow_status_btn);
        follow.findViewById(R.id.follow_btn).performClick();
        SignedInApp.waitFor(follow::isFollowing);
        assertTrue(app.server.follows("fan@example.com", "chef@example.com"));
        // A second tap by mistake asks to unfollow; cancelled, the fan still follows.
        follow.findViewById(R.id.follow_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancelled unfollow leaves the follow in place.
        assertTrue(follow.isFollowing());

        page.findViewById(R.id.video_share_btn).performClick();
        // Item 1 of the share menu bookmarks the post.
        pick(1);
        SignedInApp.waitFor(() -> app.server.hasBookmarked("fan@example.com", postId));
        assertTrue(app.server.hasBookmarked("fan@example.com", postId));
        page.findViewById(R.id.video_share_btn).performClick();
        // Item 0 starts a chooser, and its wrapped intent carries the post's link as text.
        pick(0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(app.server.url() + "/posts/" + postId,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.performer_icon).performClick();
        SignedInApp.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("") instanceof UserProfile);
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserProfile));

        VideoView video = page.findViewById(R.id.video_view_forVideo);
        // Completion is called by hand with no player; it leads to the recommendations dialog.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        SignedInApp.waitFor(() -> page.postRecommendations.getDialog() != null);
        ((AlertDialog) page.postRecommendations.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing the recommendations with the negative button finishes the page.
        SignedInApp.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());

        // Without one of the post's details, the page reads the rest: the fan still follows.
        BBC_Vod_Page partly = page("fan@example.com", "user", "chat_secret").get();
        // The earlier follow is kept on the server, so the page still shows it even though
        // chat_secret is missing.
        assertTrue(((BBC_Follow_btn) partly.findViewById(R.id.follow_status_btn)).isFollowing());

        BBC_Vod_Page own = open("chef@example.com", "performer");
        own.findViewById(R.id.video_share_btn).performClick();
        // For the owner, item 2 of the same menu deletes the post and finishes the page.
        pick(2);
        SignedInApp.waitFor(own::isFinishing);
        assertFalse(app.server.hasPost(postId));
    }

    @Test
    public void theQuickProfileAndTheRecommendationsOutliveARotation() throws Exception {
        final ActivityController<BBC_Vod_Page> controller = page("fan@example.com", "user", null);
        controller.get().findViewById(R.id.performer_icon).performClick();
        // The first recreation happens while the profile may still be loading, the second after it
        // is attached.
        controller.recreate();
        SignedInApp.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("") instanceof UserProfile);
        controller.recreate();
        DialogFragment profile = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("");
        // The dialog title holds the performer's name as the server reports it.
        assertEquals("chef", ((TextView) profile.getDialog().findViewById(R.id.alertTitle)).getText().toString());

        shadowOf((VideoView) controller.get().findViewById(R.id.video_view_forVideo)).getOnCompletionListener().onCompletion(null);
        SignedInApp.waitFor(() -> controller.get().postRecommendations.getDialog() != null);
        // The recommendations dialog is recreated with the activity and still lists the chef's
        // other post first.
        controller.recreate();
        AlertDialog recommendations = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("chef: Dumplings", recommendations.getListView().getItemAtPosition(0));
        recommendations.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignedInApp.waitFor(controller.get()::isFinishing);
        assertTrue(controller.get().isFinishing());
    }
}
