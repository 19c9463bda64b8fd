/*
 * Adds what the live and video screens share to the older screens' base. onCreate reads the
 * session token and builds one report dialog that is reused. connectChat opens the chat socket
 * from a live's secret, and the heart and follower notices are drawn over the live. The cover
 * photo runs from takePhoto or pickPhoto (requests 1 and 4) through processImage or
 * processImageUri into this class's pendingImageUri. UploadTask PUTs previewBitmap to uploadUrl,
 * so both must be set before it runs, and it hands the HTTP status back on the main thread through
 * onCoverUploaded. The empty hooks are package-private, so only subclasses in this package can
 * override them.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.SocketClient;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * The live screens' base: the user's token, the cover picture and its upload to the address the
 * server gives, the chat socket, and the hearts and follower notices drawn over the live. The
 * hooks are the subclass's to override as it needs.
 */
public class BaseLiveActivity extends BaseActivity {

    /**
     * mCurrentPhotoPath is set by takePhoto. uploadUrl must hold the target before UploadTask
     * runs. iis and giftIcons only keep what setupIis and loadGiftIcons were given.
     */
    protected String sessionToken, liveId, uploadUrl, heartUserId, mCurrentPhotoPath, iis, giftIcons;
    /**
     * This field hides BaseActivity's field of the same name. Code in this class and its
     * subclasses reads this one, while BaseActivity's own methods, such as onActivityResult after
     * a crop, write the base's field.
     */
    protected Uri pendingImageUri;
    protected Bitmap previewBitmap;
    protected ImageView timerIcon;
    protected SocketClient socket;
    protected SocketClient.Listener socketListener;
    /**
     * Read once, when the field initializes, from the running device's API level.
     */
    protected int androidVersion = Build.VERSION.SDK_INT;
    /**
     * Holds the report confirmation built in onCreate; hideLoading dismisses this same dialog.
     */
    protected AlertDialog dialog;
    /**
     * reportKey and currentPost are read only when the report is confirmed, so the latest values
     * are sent. currentPost stays null until setCurrentPost runs.
     */
    protected String postType, reportKey = "post", currentPost;
    protected boolean isVod;
    /**
     * With IMMERSIVE_STICKY, the hidden status and navigation bars come back only briefly after a
     * swipe. LAYOUT_STABLE keeps the content's layout from jumping as they do.
     */
    protected int fullScreenUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which creates preferences. It reads the same key that
        // getToken reads.
        sessionToken = preferences.getString("BC_session_token");
        // The report dialog: confirming reports the current post.
        dialog = new AlertDialog.Builder(this).setMessage(R.string.report_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Uses the activity as the context, so the call is tied to this screen and
                        // not to the dialog.
                        ApiClient.getInstance().reportPost(BaseLiveActivity.this, new ApiResponseListener() {
                            @Override
                            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                                // A toast appears only when the answer carries "data". Any other
                                // answer, including a null one, shows nothing and errorMessage is
                                // not read.
                                if (response != null && response.has("data")) {
                                    Toast.makeText(BaseLiveActivity.this, R.string.report_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, reportKey, currentPost, true);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
    }

    /**
     * Sets the post that a confirmed report names. Call it before the report dialog can show.
     */
    protected void setCurrentPost(String postId) {
        currentPost = postId;
    }

    protected FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Counts how a live or video was left. */
    protected void reportLiveEnd(String postId, Object source, String content, String reason) {
        // The category depends on isVod. For example, isVod true with reason "close" sends
        // trackEvent("Video", "close", postId).
        Analytics.trackEvent(isVod ? "Video" : "Live", reason, postId);
    }

    /**
     * These four hooks do nothing here. connectChat calls initSocketListener, and UploadTask calls
     * onCoverUploaded with a 2xx status or null.
     */
    void onRefresh() {
    }

    void onSectionUpdate(Integer section) {
    }

    void initSocketListener() {
    }

    void onCoverUploaded(Integer result) {
    }

    /** The chat server's address: the setting bbc.chat.host, else the API server's as a websocket. */
    public static final String CHAT_HOST_SETTING = "bbc.chat.host";

    /** Opens the live's chat: the chat server's socket for this live's secret. */
    protected void connectChat(String chatSecret) {
        // Runs before the socket is built, so a subclass can set socketListener first. Otherwise
        // the SocketClient is handed whatever socketListener holds, possibly null.
        initSocketListener();
        String host = System.getProperty(CHAT_HOST_SETTING, ApiClient.apiHost().replaceFirst("^http", "ws"));
        // The secret is URI-encoded so that characters such as '&', '=' or a space cannot break
        // the query. For example, "a b" is sent as "a%20b".
        socket = new SocketClient(URI.create(host + "/chat?secret=" + Uri.encode(chatSecret)), socketListener);
    }

    protected void setupIis(String iis, boolean refresh) {
        this.iis = iis;
    }

    protected void loadGiftIcons(String giftIcons) {
        this.giftIcons = giftIcons;
    }

    /**
     * This dismisses the report dialog when it shows. It needs onCreate to have run, because
     * dialog is null before that.
     */
    protected void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Any view attached to the window supplies the token; flag 0 hides the keyboard however it was
     * opened.
     */
    protected void hideKeyboard(FrameLayout root) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    /** A heart that rises over the live and fades, for a viewer's like. */
    protected void showHeartAnimation(String userId, RelativeLayout scope) {
        TextView heart = new TextView(this);
        heart.setText("\u2665");
        heart.setTextSize(28);
        heart.setTextColor(Color.RED);
        // The heart is plain red text at 28sp, so it needs no image resource.
        floatAway(scope, heart);
    }

    /** A notice that a viewer now follows the performer. */
    protected void showFollowerAnimation(String nickname, String picture, RelativeLayout scope) {
        TextView notice = new TextView(this);
        notice.setText(nickname);
        notice.setTextColor(Color.WHITE);
        floatAway(scope, notice);
    }

    /**
     * Each view is anchored at the bottom centre of scope. It rises by half of scope's height
     * while fading over 1500 ms, and then removes itself, so repeated likes do not pile up views.
     */
    private static void floatAway(final RelativeLayout scope, final View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scope.addView(view, params);
        // For example, a scope 800 px tall moves the view up 400 px. The height is read when the
        // animation starts, so a scope not yet laid out gives 0 and the view only fades in place.
        view.animate().translationY(-scope.getHeight() / 2f).alpha(0).setDuration(1500).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Runs after the animation ends, which removes the view from its parent.
                scope.removeView(view);
            }
        });
    }

    /** The camera takes the cover photo into a file of its own (request 1). */
    protected void takePhoto() {
        // The millisecond stamp gives each shot its own name in the app's external files folder,
        // so a later photo does not overwrite an earlier one.
        File photo = new File(getExternalFilesDir(null), "cover_" + System.currentTimeMillis() + ".jpg");
        // Keeps the file's absolute path, because the camera's result intent need not carry the
        // output location.
        mCurrentPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException unless a FileProvider is declared with the
        // authority package name + ".fileprovider" and covers this folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        startActivityForResult(intent, 1);
    }

    /** The user picks the cover from the gallery (request 4). */
    protected void pickPhoto() {
        // Request code 4 tells this result apart from the camera's request 1 in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
    }

    /** Takes a photo's file as the cover; the screen loads it when it resumes. */
    protected void processImage(String path, int requestCode) {
        pendingImageUri = Uri.fromFile(new File(path));
    }

    protected void processImageUri(String uri, int requestCode) {
        pendingImageUri = Uri.parse(uri);
    }

    /** PUTs the cover as a JPEG to uploadUrl; onCoverUploaded gets the HTTP status, or null. */
    protected class UploadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... nothing) {
            try {
                // The JPEG is built in memory at quality 90 before the connection opens. A null
                // previewBitmap throws here, and the catch then gives null.
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                previewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "image/jpeg");
                // try-with-resources closes the body stream before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jpeg.toByteArray());
                }
                int status = connection.getResponseCode();
                connection.disconnect();
                // Integer division keeps any 2xx status. For example, 204 / 100 is 2 and gives
                // 204, while 403 / 100 is 4 and gives null.
                return status / 100 == 2 ? status : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread, so the hook may touch views.
            onCoverUploaded(result);
        }
    }
}
