package com.seltevex.bbc.bigbigchannel.Common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_View_broadcast_Activity;
import com.seltevex.bbc.bigbigchannel.Service.Profile.ImageLoader;
import com.seltevex.bbc.bigbigchannel.Service.main.BBC_Redirect_Activity;

import org.json.JSONObject;

import java.io.File;

import storage.DeviceStore;

/**
 * The older screens' activity base: the device store and the device, user and session values read
 * from it, the cover picture a screen takes or picks, a progress overlay, and opening a post or a
 * deep link.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;
    protected DeviceStore preferences, prefs;
    protected String deviceId, deviceHash, userHash, userType, loginToken;
    protected boolean guestMode;
    protected String favoritesUrl = "/users/profile/me/posts/favorites/list";
    protected Bitmap coverBitmap;
    protected Uri pendingImageUri, selectedUri;
    protected Intent pickerIntent;
    private ProgressBar progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBC_Application.getInstance().attach(this);
        preferences = prefs = new DeviceStore(this);
        deviceId = preferences.getString("BC_device_id");
        deviceHash = preferences.getString("BC_device_hash");
        userHash = preferences.getString("BC_user_hash");
        userType = preferences.getString("user_type");
        loginToken = getToken();
        guestMode = userType == null || userType.equals("visitor");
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

    /** The session token that the API takes for the signed-in user (or the guest). */
    public String getToken() {
        return preferences.getString("BC_session_token");
    }

    public String getUserToken() {
        return getToken();
    }

    public String getAccessToken() {
        return preferences.getString("BC_Access_token");
    }

    public String getUserHash() {
        return preferences.getString("BC_user_hash");
    }

    /** The list endpoint of a paged screen: its answers come back tagged with it. */
    public String getEndpoint() {
        switch (getClass().getSimpleName()) {
            case "BBC_Notification_Activity":
                return "/users/profile/me/notifications";
            case "BBC_My_Upload_Activity":
                return "/users/profile/me/posts/uploads";
            default:
                return null;
        }
    }

    public void showProgressOverlay(FrameLayout root) {
        hideProgressOverlay();
        progressOverlay = new ProgressBar(this);
        root.addView(progressOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideProgressOverlay() {
        if (progressOverlay != null && progressOverlay.getParent() != null) {
            ((FrameLayout) progressOverlay.getParent()).removeView(progressOverlay);
        }
        progressOverlay = null;
    }

    /** The camera takes the cover into a file of its own (request 1). */
    public void openCamera() {
        File photo = new File(getExternalFilesDir(null), "cover_" + System.currentTimeMillis() + ".jpg");
        pickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        startActivityForResult(pickerIntent, 1);
    }

    /** The user picks the cover from the gallery (request 4). */
    public void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
    }

    /** Takes the photo that the camera intent wrote as the cover; the screen loads it as it resumes. */
    public void startPicker(Intent cameraIntent, int requestCode) {
        pendingImageUri = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public void loadCoverFromPath(String uri, int requestCode) {
        pendingImageUri = Uri.parse(uri);
    }

    /** Opens a deep link as a push or a link would: through the redirect screen. */
    public void handleDeeplink(String deeplink) {
        startActivity(new Intent(this, BBC_Redirect_Activity.class).setData(Uri.parse(deeplink)));
    }

    /** Reads a post, then opens its viewer with the post's streams, performer and chat. */
    public void openPost(String postId, Object source, final Activity activity) {
        ApiClient.getInstance().fetchPost(activity, new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                JSONObject post = response == null ? null : response.optJSONObject("data");
                if (post == null) {
                    return;
                }
                Bundle extras = new Bundle();
                String[][] keys = {{"downStream1", "downstream1"}, {"downStream2", "downstream2"},
                        {"userNickname", "user_nickname"}, {"userStatus", "post_content"},
                        {"userIcon", "user_thumbnail_image"}, {"chatSecret", "chat_secret"},
                        {"currentStream", "current_stream"}, {"follow_status", "follow_status"},
                        {"user_id", "user_id"}, {"post_type", "post_type"}, {"post_id", "post_id"}};
                for (String[] key : keys) {
                    extras.putString(key[0], post.optString(key[1]));
                }
                activity.startActivity(new Intent(activity, BBC_View_broadcast_Activity.class).putExtras(extras));
            }
        }, getToken(), postId);
    }

    // The menu, profile and wallet screens: picking and cropping a photo

    /** The kind of media that the profile screens upload. */
    protected String uploadImage = "image";
    protected ImageLoader imageLoader = new ImageLoader();
    /** The photo a crop gave back (pendingImageUri holds it too). */
    public Uri pickedImageUri;
    protected Uri capturedImage;
    /** The screen that resumed last. */
    protected static Activity currentActivity;
    private int cropRequestCode = -1;

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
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
        if (requestCode == 1 && pickerIntent != null) {
            capturedImage = pickerIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        if (requestCode == cropRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pendingImageUri = data.getData();
            pickedImageUri = data.getData();
        }
    }
}
