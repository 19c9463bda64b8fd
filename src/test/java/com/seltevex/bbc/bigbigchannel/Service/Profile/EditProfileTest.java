/*
 * Edits the profile, the avatar and the background on screens backed by the fake server of the
 * SignedInDevice. signIn writes an 8x8 PNG to the cache directory, and its Uri answers every
 * gallery pick and crop. pickAndCrop answers the screen's source dialog, the gallery request and
 * then the crop request in the order the screen starts them. The profile is saved with a new name
 * and avatar. On the background screen a camera photo and then a gallery photo are uploaded, each
 * checked on the server by mediaId. A reopened screen then marks none of its preset items as
 * selected.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The profile is read, a photo picked, cropped and uploaded, and the profile and background updated. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private SignedInDevice device;
    private Uri photo;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        // A real, small PNG is needed so the screen can decode what the gallery and the crop hand
        // back.
        File file = new File(device.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    @After
    public void stop() {
        device.stop();
    }

    /** Picks the photo from the gallery, then has it cropped, as the screen asks in turn. */
    private void pickAndCrop(ActivityController<? extends Activity> controller) {
        // Item 1 of the source dialog picks the gallery, answered with the photo; the screen then
        // asks for a crop, answered with the same Uri between a pause and a resume, as on return
        // from another app.
        Activity screen = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        controller.pause();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(photo));
        controller.resume();
    }

    @Test
    public void profileAndBackgroundAreUpdatedWithUploadedPhotos() {
        ActivityController<BBC_EditProfile_Activity> controller =
                Robolectric.buildActivity(BBC_EditProfile_Activity.class).setup();
        final BBC_EditProfile_Activity profile = controller.get();
        final EditText name = profile.findViewById(R.id.user_Name_edit);
        // The loaded nickname "me" and the country dialog both show that the profile has finished
        // loading.
        await(() -> name.getText().toString().equals("me") && profile.countryDialog != null);

        // An empty nickname is refused with the server's reason.
        name.setText("");
        // The empty name is sent to the server, whose refusal shows a dialog and leaves the screen
        // open.
        profile.findViewById(R.id.finish_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(profile.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        name.setText("Chef Me");
        profile.findViewById(R.id.edit_user_Icon).performClick();
        pickAndCrop(controller);
        // Only a picked and cropped photo sets avatarChanged, which makes saving upload it.
        assertTrue(profile.avatarChanged);
        profile.findViewById(R.id.finish_btn).performClick();
        await(profile::isFinishing);
        assertNotNull("the photo reached the media store", device.server.media(profile.mediaId));

        ActivityController<BBC_Profile_change_Background_activity> backgrounds =
                Robolectric.buildActivity(BBC_Profile_change_Background_activity.class).setup();
        final BBC_Profile_change_Background_activity screen = backgrounds.get();
        await(() -> screen.adapter != null);
        RecyclerView grid = screen.findViewById(R.id.imageView_choose_bg_grid_list);
        // The background screen offers five items.
        assertEquals(5, screen.adapter.getItemCount());
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // A photo from the camera is uploaded, then one from the gallery.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        await(() -> screen.mediaId != null && device.server.media(screen.mediaId) != null);
        ProgramStart.idle(300);
        // The first upload's id is kept so the gallery upload can be told apart by a new mediaId.
        final String taken = screen.mediaId;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickAndCrop(backgrounds);
        await(() -> !taken.equals(screen.mediaId) && device.server.media(screen.mediaId) != null
                && screen.uploadProgress.getVisibility() == View.GONE);
        ProgramStart.idle(300);

        final BBC_Profile_change_Background_activity again =
                Robolectric.buildActivity(BBC_Profile_change_Background_activity.class).setup().get();
        await(() -> again.adapter != null);
        for (BBC_Profile_change_Background_activity.BackgroundItem item : again.backgroundItems) {
            // With an uploaded photo as the background, none of the preset items is selected.
            assertFalse("the uploaded photo is the background now", item.isSelected);
        }
    }
}
