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
import android.os.Bundle;
import android.os.Looper;

import com.seltevex.bbc.bigbigchannel.Service.GCMService.MyGcmListenerService;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;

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

    private Intent open(String link) {
        Robolectric.buildActivity(BBC_Redirect_Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushOpensRedirectWhichRoutesByHost() {
        Bundle push = new Bundle();
        push.putString("message", "Someone you follow is live");
        push.putString("deeplink", "bigbigchannel://users/profile/7");
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("sender", push);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(7);
        assertNotNull("the push is shown under the link's last id", notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BBC_Redirect_Activity.class.getName(), tap.getComponent().getClassName());

        // Before start-up has run there is no session: the link waits in the splash screen.
        Intent started = open(tap.getData().toString());
        assertEquals(BBC_SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bigbigchannel://users/profile/7", started.getStringExtra("deeplink"));

        // The login link needs no session.
        started = open("bigbigchannel://login?token=abc");
        assertEquals(BBC_LoginActivity().getName(), started.getComponent().getClassName());
    }

    private static Class<?> BBC_LoginActivity() {
        return com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity.class;
    }
}
