package com.seltevex.bbc.bigbigchannel.Service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.seltevex.bbc.apiserver.AppApiServer;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import storage.DeviceStore;

/** The API stand-in for a test of the older app's screens, the device signed in as one of its users. */
public class SignedInApp {

    public final AppApiServer server;

    public SignedInApp() throws Exception {
        server = new AppApiServer();
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        ApiClient.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        // FileProvider keeps the folders that it read in a static, which outlives the test's own folders.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /** Stores the session of the user (role "user" or "performer") as the sign-in screens do. */
    public void signIn(String email, String role) throws Exception {
        DeviceStore store = new DeviceStore(RuntimeEnvironment.getApplication());
        store.putString("BC_session_token", server.signIn(email));
        store.putString("BC_Access_token", server.accessToken(email));
        store.putString("BC_user_hash", server.userId(email));
        store.putString("user_type", role);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ProgramStart.idle(50);
        }
    }

    /** The camera app writes a photo into the file that the started camera intent names, and answers. */
    public static void takePhoto(ActivityController<? extends Activity> controller) throws Exception {
        Activity screen = controller.get();
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(null), photo.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.pause();
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
    }

    public void stop() {
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
