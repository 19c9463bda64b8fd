/*
 * Hands GCM intents to whichever services the app's manifest declares for them, the way Google
 * Play services would. It then checks what reaches JS and the notification tray. A shadow makes
 * Play services look installed. The first test switches the module from sending messages to JS to
 * building notifications from one field. The second test shows that registration returns the same
 * token until a token refresh arrives and a forced registration replaces it.
 */
package com.cydara.reactnative.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** GCM's messages and token refreshes, handed to the handlers that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RNGcmMessageReceiverTest.PlayServicesInstalled.class)
public class RNGcmMessageReceiverTest {

    /** The device has Google Play services. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServicesInstalled {
        /**
         * Robolectric calls this in place of the real availability check, so every check in these
         * tests sees SUCCESS.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Starts the app's service for this intent, as Google Play services does. */
    private static void startAsPlayServices(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Limiting the intent to the app's own package means only a handler declared by this app
        // can match. A null result fails the assertion, with the action's name in the message.
        ResolveInfo handler = app.getPackageManager().resolveService(intent.setPackage(app.getPackageName()), 0);
        assertNotNull(intent.getAction() + " has a handler", handler);
        Class<? extends Service> service = Class.forName(handler.serviceInfo.name).asSubclass(Service.class);
        // Runs the service's whole life synchronously: create, one start with flags 0 and start id
        // 1, then destroy. Any work it does inline is finished when this returns.
        Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
    }

    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender-1");
        // Arguments come in key, value pairs. For example, message("body", "x") adds the extra
        // body=x next to the fixed sender.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private static String register(RNGcmModule gcm, boolean forceRefresh) {
        ProgramStart.Answer answer = new ProgramStart.Answer();
        gcm.register("sender-1", forceRefresh, answer.promise);
        // Waits up to 5 s for the promise and takes its value as the token string.
        return (String) answer.await(5000).value;
    }

    @Test
    public void messagesGoToJsOrBecomeANotificationOfTheirBodyField() throws Exception {
        ProgramStart program = ProgramStart.start();
        RNGcmModule gcm = program.module("RNGcmManager");
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                program.app.getSystemService(Context.NOTIFICATION_SERVICE));

        startAsPlayServices(message("body", "to JS"));
        // Without handleDirectly, the message goes to JS as one event and no notification is
        // posted.
        assertEquals(1, program.events("RNGcmManager:onReceiveMessage").size());
        assertEquals(0, notifications.size());

        // From here on, a message becomes a notification titled News whose text is the message's
        // body field.
        gcm.handleDirectly(true, "News", "body");
        startAsPlayServices(message("body", "A live show starts"));
        Notification shown = notifications.getNotification(1);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A live show starts", shown.extras.getString(Notification.EXTRA_TEXT));
        // A nonzero resource id shows that a small icon was set.
        assertNotEquals(0, shown.getSmallIcon().getResId());

        // A message without a body: a notification with no text takes the place of the last one
        startAsPlayServices(message("title", "no body"));
        assertEquals(1, notifications.size());
        assertNull(notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aTokenRefreshTellsJsAndTheTokenStaysUntilTheIdIsDeleted() throws Exception {
        ProgramStart program = ProgramStart.start();
        RNGcmModule gcm = program.module("RNGcmManager");
        String token = register(gcm, false);
        assertNotNull(token);
        // A second registration without forceRefresh returns the same token.
        assertEquals(token, register(gcm, false));

        // The token refresh handler tells JS once. The stored token is replaced only by the forced
        // registration that follows, and later plain registrations return the new token.
        startAsPlayServices(new Intent("com.google.android.gms.iid.InstanceID"));
        assertEquals(1, program.events("RNGcmManager:onTokenRefresh").size());
        String refreshed = register(gcm, true);
        assertNotEquals(token, refreshed);
        assertEquals(refreshed, register(gcm, false));
    }
}
