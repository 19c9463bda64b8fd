/*
 * Drives a cookbook post from start to finish under Robolectric, against a SignedInApp whose fake
 * server holds a performer, a fan and one cookbook post by the performer. setUp rebuilds that data
 * and signs in as the fan before each test, and tearDown stops the app. The test fetches the post
 * through ApiClient and opens BBC_CookBook with the raw JSON as an extra. It then follows the
 * performer, downloads the video from a popup menu, and opens the full-screen
 * BBC_CookBook_VideoView, where it bookmarks and reports the post through a menu dialog. Last, it
 * checks the playback position kept in BBC_Application as the player closes, resumes and plays to
 * its end. Each server-side effect is awaited with SignedInApp.waitFor, because responses arrive
 * through callbacks rather than as return values.
 */
package com.seltevex.bbc.bigbigchannel.Service.Cook_Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Follow_btn;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A cookbook: follow, download, full screen, bookmark and report from the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class CookBookTest {

    private SignedInApp app;
    /**
     * Id the fake server gave the cookbook post; it becomes the page's postID extra and part of
     * the expected download URL.
     */
    private String postId;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.server.addUser("chef@example.com", "pw", "performer", true);
        app.server.addUser("fan@example.com", "pw", "user", true);
        postId = app.server.addPost("chef@example.com", "cookbook", "Egg tarts", true);
        app.signIn("fan@example.com", "user");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Depth-first search for the first ListView in a view tree, returning the view itself when it
     * is one and null when none is found; the loop condition ends at once for a view that is not a
     * ViewGroup.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aFanFollowsDownloadsWatchesFullScreenBookmarksAndReports() throws Exception {
        // A one-element array lets the anonymous listener hand the response out; it stays null
        // until the callback runs, which waitFor polls for.
        final JSONObject[] post = new JSONObject[1];
        ApiClient.getInstance().fetchPost(SignedInApp.app(), new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                post[0] = response;
            }
        }, postId, false);
        SignedInApp.waitFor(() -> post[0] != null);
        // The page is given both the id and the full JSON response of the post.
        BBC_CookBook cookbook = Robolectric.buildActivity(BBC_CookBook.class, new Intent(SignedInApp.app(), BBC_CookBook.class)
                .putExtra("postID", postId).putExtra("json_response", post[0].toString())).setup().get();
        // Waits until the server has seen the quick-profile request the page sends as it opens.
        SignedInApp.waitFor(() -> app.server.requests().contains("/users/profile/quick"));

        BBC_Follow_btn follow = cookbook.findViewById(R.id.follow_status);
        follow.findViewById(R.id.follow_btn).performClick();
        SignedInApp.waitFor(() -> app.server.follows("fan@example.com", "chef@example.com"));
        // Repeated as an assertion, so the test fails if the wait ended with the follow still
        // missing.
        assertTrue(app.server.follows("fan@example.com", "chef@example.com"));
        // A second tap by mistake asks to unfollow; cancelled, nothing changes.
        follow.findViewById(R.id.follow_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the looper run the cancelled dialog's handlers before the follow state is read.
        ProgramStart.idle(100);
        assertTrue(follow.isFollowing());

        cookbook.findViewById(R.id.cook_book_menu_btn).performClick();
        // The popup menu lives in its own window, outside the activity's view tree, so the newest
        // window root is read by reflection from WindowManagerGlobal and searched for its list.
        List<View> windows = ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "getWindowViews");
        ListView menu = listIn(windows.get(windows.size() - 1));
        // Position 2 of the menu is the item that queues a DownloadManager request.
        menu.performItemClick(null, 2, 2);
        DownloadManager downloads = (DownloadManager) cookbook.getSystemService(Context.DOWNLOAD_SERVICE);
        SignedInApp.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        // Expected URI: the server's base URL, then /media/, the post id and .mp4.
        assertEquals(app.server.url() + "/media/" + postId + ".mp4", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        cookbook.findViewById(R.id.video_full_screen_btn).performClick();
        // The full-screen button starts a separate player activity; its intent is captured and
        // built here into a real activity.
        Intent full = shadowOf(cookbook).getNextStartedActivity();
        BBC_CookBook_VideoView player = Robolectric.buildActivity(BBC_CookBook_VideoView.class, full).setup().get();
        player.findViewById(R.id.video_more_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the player's more-menu bookmarks the post.
        SignedInApp.waitFor(() -> app.server.hasBookmarked("fan@example.com", postId));
        assertTrue(app.server.hasBookmarked("fan@example.com", postId));
        // Item 3 of the same menu asks for a report, which the dialog's positive button then
        // sends.
        player.findViewById(R.id.video_more_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.waitFor(() -> app.server.requests().contains("/posts/report"));
        assertTrue(app.server.requests().contains("/posts/report"));

        // Closed at 42 s, the full-screen player leaves the page that position to resume from.
        ((VideoView) player.findViewById(R.id.cook_book_video_view)).seekTo(42000);
        // Tapping full-screen inside the player closes it and stores the current position.
        player.findViewById(R.id.video_full_screen_btn).performClick();
        assertTrue(player.isFinishing());
        assertEquals(42000, BBC_Application.getInstance().getVideoPosition());

        // Opened again, it goes on from 42 s; watched on to 50 s, sent to the background and
        // brought back, it stays at 50 s when its video is prepared again.
        ActivityController<BBC_CookBook_VideoView> again = Robolectric.buildActivity(BBC_CookBook_VideoView.class, full).setup();
        VideoView video = again.get().findViewById(R.id.cook_book_video_view);
        MediaPlayer media = new MediaPlayer();
        // Robolectric never prepares media by itself, so the prepared callback is called by hand;
        // at that point the player seeks to the stored 42000 ms.
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertEquals(42000, video.getCurrentPosition());
        video.seekTo(50000);
        // A trip to the background and back, after which the prepared callback fires a second
        // time.
        again.pause().stop().restart().resume();
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertEquals(50000, video.getCurrentPosition());
        // Played to its end, it closes and leaves the page to start from zero.
        shadowOf(video).getOnCompletionListener().onCompletion(media);
        again.pause().stop();
        assertTrue(again.get().isFinishing());
        // After completion the stored position is reset to 0, not left at 50000.
        assertEquals(0, BBC_Application.getInstance().getVideoPosition());
    }
}
