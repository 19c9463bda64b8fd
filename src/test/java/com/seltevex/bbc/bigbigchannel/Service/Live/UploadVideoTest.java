/*
 * Runs the video upload path from the home page through to the background service.
 * BBC_HomePageActivity reads the picked file's duration and frame size from media metadata,
 * refuses two bad clips with a dialog, and passes a valid one to BBC_UploadVideoActivity. That
 * page's publish button finishes it and starts BBC_Background_UploadService, which the test then
 * runs by hand. The service uploads the file in parts and submits their etags, which the test
 * compares with UploadServer.md5 of 5 MiB slices of the file. setUp registers disk stats and a
 * sticky battery broadcast at 80 of 100 before anything opens, so the app finds values whenever it
 * queries them.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Service.SignedInApp;
import com.seltevex.bbc.bigbigchannel.Service.UploadServer;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_HomePageActivity;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

/** Uploading a video: picked and checked, cover and chunks PUT, published and submitted. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoTest {

    private SignedInApp app;
    private UploadServer storage;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        storage = new UploadServer();
        app.server.setUploadHost(storage.url());
        app.server.addUser("star@example.com", "pw", "performer", true);
        app.signIn("star@example.com", "performer");
        // Registers block counts for the external storage directory with the StatFs shadow.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SignedInApp.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        // The test turns this StrictMode penalty on; it is reset here whatever the outcome.
        StrictMode.disableDeathOnFileUriExposure();
        app.stop();
        storage.stop();
    }

    /** A video file of the size, with the frame (width x height) and length that the media framework reads. */
    private static File video(String name, int bytes, int seconds, int width, int height) throws Exception {
        // Random bytes seeded with the size, so a given size always yields the same content.
        File file = new File(SignedInApp.app().getFilesDir(), name);
        byte[] content = new byte[bytes];
        new Random(bytes).nextBytes(content);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The metadata shadow answers for this path instead of parsing the file: a frame of the
        // given size at 1000 ms, and a duration in milliseconds (45 seconds becomes "45000").
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1000, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        return file;
    }

    @Test
    public void aPerformerPicksAVideoAndItIsUploadedInChunksAndSubmitted() throws Exception {
        final BBC_HomePageActivity home = Robolectric.buildActivity(BBC_HomePageActivity.class,
                new Intent(SignedInApp.app(), BBC_HomePageActivity.class)).setup().get();
        home.findViewById(R.id.button_start_live).performClick();
        home.findViewById(R.id.video_click).performClick();
        // The picker is started for a result, so the test waits for it in that queue.
        SignedInApp.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Pops the picker from the plain started-activity queue too, so the assertNull below only
        // sees what a result started.
        shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 10-second clip, then a 2560x1440 one, by mistake: the code's own checks refuse each, saying why.
        File[] refused = {video("short.mp4", 1000, 10, 1280, 720), video("large.mp4", 1000, 45, 2560, 1440)};
        // Reasons, in the same order as the refused files: too short, then resolution too high.
        int[] reasons = {R.string.video_duration_warning, R.string.video_resolution_high_warning};
        for (int i = 0; i < refused.length; i++) {
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(refused[i])));
            // A refused clip starts no upload page and only shows a dialog.
            assertNull(shadowOf(home).getNextStartedActivity());
            TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(home.getString(reasons[i]), alert.getText().toString());
        }

        // 11 MiB at 45 s and 1280x720 passes both checks; at 5 MiB per part it splits into 5, 5
        // and 1 MiB.
        File clip = video("clip.mp4", 11 * 1024 * 1024, 45, 1280, 720);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), upload.getStringExtra("videoFilePath"));

        ActivityController<BBC_UploadVideoActivity> controller = Robolectric.buildActivity(BBC_UploadVideoActivity.class, upload).setup();
        final BBC_UploadVideoActivity form = controller.get();
        // The cover is taken with the camera, on Android 7 or later, where no file address may leave the app.
        StrictMode.enableDeathOnFileUriExposure();
        // The camera permission is granted before the cover's camera option is chosen.
        shadowOf(SignedInApp.app()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.recover_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        SignedInApp.takePhoto(controller);
        assertEquals(form.getString(R.string.no_cover_text), ((TextView) form.findViewById(R.id.change_cover_text)).getText().toString());
        ((ViewGroup) form.findViewById(R.id.content_slug_scroll_linearLayout)).getChildAt(0).performClick();
        form.findViewById(R.id.publish).performClick();
        // Publishing finishes the form once the post is created.
        SignedInApp.waitFor(form::isFinishing);
        Intent service = shadowOf(SignedInApp.app()).getNextStartedService();
        // Skips started services that have no component, and keeps the first explicit one, which
        // is the upload service.
        while (service.getComponent() == null) {
            service = shadowOf(SignedInApp.app()).getNextStartedService();
        }
        String postId = service.getStringExtra("post_id");

        // Robolectric does not run started services on its own, so the service is built and given
        // onStartCommand with flags 0 and start id 1.
        BBC_Background_UploadService uploader = Robolectric.buildService(BBC_Background_UploadService.class, service)
                .create().startCommand(0, 1).get();
        // The foreground notification is titled with the live title from the form.
        assertEquals(((EditText) form.findViewById(R.id.live_title_input)).getText().toString(),
                shadowOf(shadowOf(uploader).getLastForegroundNotification()).getContentTitle().toString());
        SignedInApp.waitFor(() -> app.server.submittedEtags(postId) != null);
        JSONArray etags = new JSONArray(app.server.submittedEtags(postId));
        assertEquals(3, etags.length());
        byte[] all = java.nio.file.Files.readAllBytes(clip.toPath());
        // Part end offsets for 11 MiB: 5242880, 10485760, then the file length; each part starts
        // at i times 5 MiB.
        int[] ends = {5 * 1024 * 1024, 10 * 1024 * 1024, all.length};
        for (int i = 0; i < 3; i++) {
            byte[] chunk = Arrays.copyOfRange(all, i * 5 * 1024 * 1024, ends[i]);
            assertEquals(UploadServer.md5(chunk), etags.getString(i));
        }
        // The cover is stored at /media/1 on the storage server.
        assertTrue(storage.uploads.containsKey("/media/1"));
    }
}
