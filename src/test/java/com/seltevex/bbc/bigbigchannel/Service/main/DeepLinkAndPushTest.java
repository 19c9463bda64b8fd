/*
 * Robolectric test of how a push becomes a notification and how the redirect screen routes a link.
 * The listener service is started with the intent Google Play services delivers, and the
 * notification is read back from the shadow NotificationManager. The link from its tap intent is
 * fed to open(), which launches the redirect screen, drains the main looper and returns what it
 * started. Routing is checked twice: first with no session, then after storing a session, starting
 * a local API server and opening the home screen.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltevex.bbc.apiserver.AppApiServer;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Service.GCMService.MyGcmListenerService;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Message.BBC_ChatActivty;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.DeviceStore;

/** A push becomes a notification that opens the redirect screen, which routes the link. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new redirect screen from a VIEW intent. getNextStartedActivity pops the
     * oldest start not yet read, and returns null if there is none, so earlier starts must be read
     * or cleared first.
     */
    private Intent open(String link) {
        Robolectric.buildActivity(BBC_Redirect_Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // Idling runs work the redirect posted to the main looper, so starts it defers are
        // captured too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushOpensRedirectWhichRoutesByHost() throws Exception {
        // A push without a link shows nothing.
        Robolectric.buildService(MyGcmListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("message", "Hello")).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a "deeplink" extra the listener posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        // Google Play services starts the listener with the message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
                .putExtra("message", "Someone you follow is live").putExtra("deeplink", "bigbigchannel://users/profile/7");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        // The notification id comes from the link's last id: ".../profile/7" gives 7, while a link
        // without one, as below, gives 0.
        Notification notification = shadowOf(notifications).getNotification(7);
        assertNotNull("the push is shown under the link's last id", notification);
        // A link with no id shows too.
        Robolectric.buildService(MyGcmListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("message", "Live now").putExtra("deeplink", "bigbigchannel://live")).create().startCommand(0, 1);
        assertNotNull("a link without an id shows under 0", shadowOf(notifications).getNotification(0));
        // The PendingIntent's saved intent targets the redirect screen and carries the link as its
        // data, which is opened next.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BBC_Redirect_Activity.class.getName(), tap.getComponent().getClassName());

        // Before start-up has run there is no session: the link waits in the splash screen.
        Intent started = open(tap.getData().toString());
        // With no session stored, the redirect starts the splash screen and passes the link on as
        // a "deeplink" extra.
        assertEquals(BBC_SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bigbigchannel://users/profile/7", started.getStringExtra("deeplink"));

        // The login link needs no session.
        started = open("bigbigchannel://login?token=abc");
        assertEquals(BBC_LoginActivity().getName(), started.getComponent().getClassName());

        // Once start-up has opened the home screen, the links reach their screens.
        AppApiServer server = new AppApiServer();
        // Post 42 exists only for the posts link at the end, whose nickname must come from this
        // server.
        server.addPost("42", "Chef Wong", "Steamed fish", server.url() + "/streams/42.m3u8");
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        // These three stored values make the device signed in as a user before the home screen
        // opens.
        new DeviceStore(app).putString("BC_session_token", "session-1");
        new DeviceStore(app).putString("user_type", "user");
        new DeviceStore(app).putString("BC_user_hash", "user-hash-1");
        Robolectric.buildActivity(BBC_HomePageActivity.class, new Intent(app, BBC_HomePageActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts made by the home screen are dropped, so the next open() returns the redirect's
        // own start.
        shadowOf(app).clearNextStartedActivities();
        started = open("bigbigchannel://users/profile/7");
        assertEquals(BBC_ProfileFromViewLiveActivity.class.getName(), started.getComponent().getClassName());
        // Path segments become string extras: profile/7 gives profile_userID "7", and live/12
        // gives postID "12".
        assertEquals("7", started.getStringExtra("profile_userID"));
        started = open("bigbigchannel://live/12");
        assertEquals(BBC_Broadcast_activity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("postID"));
        started = open("bigbigchannel://message/3/9");
        // This start is checked by resolving it through the package manager rather than by reading
        // its component.
        assertEquals(BBC_ChatActivty.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // A post is read from the server first, then its viewer opens.
        Intent viewer = open("bigbigchannel://posts/cooking/42");
        // The viewer starts only after the server has answered, so the test polls in 50 ms steps,
        // up to five seconds.
        for (int i = 0; i < 100 && viewer == null; i++) {
            ProgramStart.idle(50);
            viewer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BBC_View_broadcast_Activity.class.getName(), viewer.getComponent().getClassName());
        // The nickname matches the one stored with post 42, so the viewer was opened with data
        // read from the server.
        assertEquals("Chef Wong", viewer.getStringExtra("userNickname"));
        // The server and the host setting are cleared so that later tests in this process don't
        // reach this server.
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }

    /**
     * Gives the login screen's class by its fully qualified name; the method is called as
     * BBC_LoginActivity() above.
     */
    private static Class<?> BBC_LoginActivity() {
        return com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity.class;
    }
}
