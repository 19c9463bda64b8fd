package com.seltevex.bbc.bigbigchannel.Common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Service.Menu.BBC_Notification_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Profile.ImageLoader;

import storage.DeviceStore;

/**
 * The older screens' activity base: the device store and the device and user values read from it,
 * and the fragment helper that the fragment hosts use.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;
    protected DeviceStore preferences;
    protected String deviceId, deviceHash, userHash, userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBC_Application.getInstance().attach(this);
        preferences = new DeviceStore(this);
        deviceId = preferences.getString("BC_device_id");
        deviceHash = preferences.getString("BC_device_hash");
        userHash = preferences.getString("BC_user_hash");
        userType = preferences.getString("user_type");
    }

    public FragmentHelper getFragmentHelper() {
        return new FragmentHelper();
    }

    /** The screen's fragment manager, as the fragment hosts call it. */
    public class FragmentHelper {

        public FragmentTransaction beginTransaction() {
            return getSupportFragmentManager().beginTransaction();
        }

        public int getBackStackCount() {
            return getSupportFragmentManager().getBackStackEntryCount();
        }
    }

    // The menu, profile and wallet screens: their endpoints and tokens, and picking a photo

    /** The bookmarks list. */
    protected String favoritesUrl = "/users/profile/me/posts/favorites/list";
    /** The kind of media that the profile screens upload. */
    protected String uploadImage = "image";
    protected ImageLoader imageLoader = new ImageLoader();
    /** The photo a crop gave back, under the two names the screens read. */
    public Uri pendingImageUri, pickedImageUri;
    protected Uri capturedImage;
    /** The screen that resumed last. */
    protected static Activity currentActivity;
    private int cropRequestCode = -1;

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    /** The paged list that a menu screen shows. */
    protected String getEndpoint() {
        return this instanceof BBC_Notification_Activity ? "/users/profile/me/notifications"
                : "/users/profile/me/posts/uploads";
    }

    protected String getUserToken() {
        return preferences.getString("BC_session_token");
    }

    protected String getAccessToken() {
        return preferences.getString("BC_Access_token");
    }

    /** The camera writes the photo to capturedImage and answers request 1. */
    protected void openCamera() {
        capturedImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, capturedImage), 1);
    }

    /** The gallery answers request 4 with the picked photo. */
    protected void openGallery() {
        launchPicker(this, 4);
    }

    protected void launchPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                requestCode);
    }

    /** Has the photo cropped to a square; the crop answers the request code with its result. */
    protected void cropImage(String uri, int requestCode) {
        cropRequestCode = requestCode;
        startActivityForResult(new Intent("com.android.camera.action.CROP").setDataAndType(Uri.parse(uri), "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), requestCode);
    }

    protected void cropSelectedImage(String uri, int requestCode) {
        cropImage(uri, requestCode);
    }

    protected void cropCapturedImage(Uri uri, int requestCode) {
        cropImage(String.valueOf(uri), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cropRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pendingImageUri = data.getData();
            pickedImageUri = data.getData();
        }
    }
}
