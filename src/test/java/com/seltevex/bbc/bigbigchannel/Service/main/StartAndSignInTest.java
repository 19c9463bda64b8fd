/*
 * Runs the app from the splash screen against a fresh API server for each test. start shows the
 * splash screen, whose language dialog appears on first run only. registerForPush runs the
 * registration service the splash screen started, after which start-up ends in a new screen that
 * next picks up. The sign-in test takes the login screen through a missing password, an unverified
 * email and a session held on another device. It then hands off to the other sign-in providers and
 * restarts to show that a signed-in device skips login.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cydara.reactnative.gcm.RNGcmMessageReceiverTest;
import com.seltevex.bbc.apiserver.AppApiServer;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Service.GCMService.RegistrationIntentService;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import storage.DeviceStore;

/** Start-up (language, push token, the device handshake with the API stand-in) and signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RNGcmMessageReceiverTest.PlayServicesInstalled.class)
public class StartAndSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppApiServer();
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        // Granted before the splash screen starts, so start-up finds the storage permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }

    private Intent next() {
        // Up to 100 rounds of 50 ms, consuming the first started screen found; a timeout fails the
        // test with an AssertionError.
        for (int i = 0; i < 100; i++) {
            ProgramStart.idle(50);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** Starts the splash screen; Android runs the push registration that it starts. */
    private void start() {
        Robolectric.buildActivity(BBC_SplashScreenActivity.class, new Intent(app, BBC_SplashScreenActivity.class)).setup();
        // Idling lets the splash screen's posted work run, such as showing the language dialog and
        // starting the registration service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void registerForPush() {
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs the service's handleIntent on this thread.
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
    }

    @Test
    public void aNewDeviceGetsAccessAndOpensLoginThenAnOldVersionIsSentToTheStore() {
        start();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the language list is stored as "en", asserted below.
        languages.getListView().performItemClick(null, 2, 2);
        registerForPush();
        assertEquals(BBC_LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("en", new DeviceStore(app).getString("language_id"));

        // The same device, once this version is too old: the language is kept, the update is forced.
        server.requireUpdate("Please update the app");
        // No language dialog this time, since the choice was kept, so nothing is clicked before
        // registration.
        start();
        registerForPush();
        // The update dialog appears only after the server answers, so the wait is for a dialog
        // other than the earlier language one.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == languages; i++) {
            ProgramStart.idle(50);
        }
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's package through a market link.
        assertEquals("market://details?id=hk.com.cydara.bigbigchannel", store.getDataString());
    }

    private static android.app.AlertDialog awaitAlertDialog(android.app.AlertDialog previous) {
        // Compared by identity, so the wait ends when a different dialog is shown; after five
        // seconds the latest one is returned anyway and the caller's checks fail.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
            ProgramStart.idle(50);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signingInWithEmailOpensHomeAfterTheScreensOwnChecksAndConfirms() {
        server.addUser("fan@example.com", "secret", "user", true);
        server.addUser("new@example.com", "secret", "user", false);
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        registerForPush();
        // The login screen is built from the intent that start-up produced, so it gets the extras
        // start-up gave it.
        BBC_LoginActivity login = Robolectric.buildActivity(BBC_LoginActivity.class, next()).setup().get();
        EditText email = login.findViewById(R.id.bc_email);
        EditText password = login.findViewById(R.id.bc_pwd);

        email.setText("fan@example.com");
        // With no password typed, the screen refuses by itself with the password warning.
        login.findViewById(R.id.bc_LoginBtn).performClick();
        android.app.AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.warning_password), shadowOf(refused).getMessage().toString());
        // Dismissed so that awaitAlertDialog can tell the next dialog apart from this one.
        refused.dismiss();

        // An account whose email is not verified yet is asked to verify it; the mail can be sent again.
        email.setText("new@example.com");
        password.setText("secret");
        login.findViewById(R.id.bc_LoginBtn).performClick();
        android.app.AlertDialog verify = awaitAlertDialog(refused);
        // The negative button asks for the verification mail again; the server counts one mail
        // sent.
        verify.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits for the verify dialog to be replaced before the server's count is read.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == verify; i++) {
            ProgramStart.idle(50);
        }
        assertEquals(1, server.verificationMailsSent("new@example.com"));

        // Signed in on another device too: once the user confirms, this device takes the session.
        server.signInElsewhere("fan@example.com");
        email.setText("fan@example.com");
        // The password field still holds the earlier text, so only the email changes.
        login.findViewById(R.id.bc_LoginBtn).performClick();
        android.app.AlertDialog multipleLogin = awaitAlertDialog(verify);
        assertEquals(login.getString(R.string.multi_login), shadowOf(multipleLogin).getMessage().toString());
        // Confirming moves the session to this device and opens home.
        multipleLogin.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BBC_HomePageActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("user", new DeviceStore(app).getString("user_type"));

        // The other sign-ins hand off: to LINE (whose stand-in ends cancelled), myTV SUPER and Facebook.
        login.findViewById(R.id.bc_line_Login).performClick();
        // Each provider button starts its own screen; only the started intent is checked.
        assertEquals("YOUR_LINE_CHANNEL_ID", shadowOf(app).getNextStartedActivity().getStringExtra("channel_id"));
        login.findViewById(R.id.bc_mytv_Login).performClick();
        assertEquals("mytvsuper", shadowOf(app).getNextStartedActivity().getData().getScheme());
        login.findViewById(R.id.bc_facebook_Login).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Started again, the signed-in device goes straight from the handshake to Home.
        start();
        // The stored session lets start-up go straight to home, with no language choice and no
        // login.
        registerForPush();
        assertEquals(BBC_HomePageActivity.class.getName(), next().getComponent().getClassName());
    }
}
