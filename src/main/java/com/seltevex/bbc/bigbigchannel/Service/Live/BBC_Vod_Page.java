/*
 * Plays a recorded video post whose details arrive as a JSON string in the launching intent, and
 * wraps it with follow, profile, share, bookmark, report and delete actions. onCreate reads the
 * extras, parses the post fields and the recommendation list, builds the action menu and binds the
 * views, then wires listeners and starts loading the video through a VideoView that sends a Cookie
 * header. Once the player is prepared, a Handler loop refreshes the seek bar and time label every
 * 100 ms until progressPaused is set. Results of the network requests come back through
 * onApiResponse, which picks its branch by request path. When playback completes, the
 * recommendations dialog is shown if it exists and has not been dismissed, and onPause and
 * onResume keep the playback position while it stays open.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.seltevex.bbc.bigbigchannel.Common.ImageLoadTask;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.TouchGestureListener;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Follow_btn;
import com.seltevex.bbc.bigbigchannel.Service.Live.PostRecommendations;
import com.seltevex.bbc.bigbigchannel.Service.Live.UserProfile;

import androidx.appcompat.app.AlertDialog;
import hk.com.cydara.bigbigchannel.R;
import menu.MenuItemLoader;
import model.PostItem;
import profile.ProfileDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for player completion, errors and preparation, for
 * seek bar changes and for API responses, so each callback below is reached by passing `this`.
 */
public class BBC_Vod_Page extends BaseLiveActivity implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener, ApiResponseListener {
    /**
     * Static, so one reference is shared by every instance of this activity; it is assigned in
     * bindViews.
     */
    private static SensorManager sensorManager;
    private Sensor sensor;
    VideoView videoView;
    ImageView performerIcon;
    TextView performerName;
    MediaPlayer mediaPlayer;
    TextView contentText;
    TextView currentViewText;
    TextView totalViewText;
    ImageView playButton;
    ImageView shareButton;
    ImageView fullScreenButton;
    ImageView closeButton;
    SeekBar seekBar;
    TextView timeText;
    private RelativeLayout swipeArea;
    BBC_Follow_btn followButton;
    ViewSwitcher fullScreenSwitcher;
    FrameLayout noControlLayout;
    FrameLayout controlLayout;
    /**
     * Stops the progress loop from posting itself again; only onDestroy sets it to true.
     */
    private boolean progressPaused = false;
    /**
     * Set to true in onPrepared and flipped on each tap of the play button.
     */
    private boolean playing = false;
    ProgressDialog loadingDialog;
    /**
     * Raw "current_stream" value: "2" selects downstream2Url, and any other value, including an
     * empty string, selects downstream1Url.
     */
    private String currentStream;
    private String chatSecret;
    private String downstream1Url;
    private String downstream2Url;
    Uri videoUri;
    /**
     * Milliseconds saved in onPause while the recommendations dialog is open; onResume seeks there
     * and resets it to 0, and 0 means there is nothing to restore.
     */
    private int resumePosition;

    /**
     * Read from the "postID" extra and sent with the bookmark, report, delete and share requests
     * and to the recommendations.
     */
    String postId;

    private String nickname;
    private String postBody;
    private String userThumbnailUrl;
    private String followStatus;
    private String cookies;
    private String viewCount;
    private String postContent;
    private String postDatetime;
    List<PostItem> postItems;
    String[] menuItems;
    AlertDialog.Builder actionMenu;
    int menuRes;
    /**
     * Raw JSON array text, turned into PostItem objects by parseRecommendations.
     */
    private String recommendations;
    private String shareUrl;
    private String userId;
    private String userBadge;
    /**
     * Whole response text from the "json_response" extra; it stays null when the intent carries no
     * extras.
     */
    String responseJson;
    /**
     * True only when "post_download" is "1"; it selects the menu resource and changes what menu
     * item 2 does.
     */
    boolean downloadable = false;
    private String postDownload;

    /**
     * Created only when the recommendations text parses completely, so the code that uses it
     * checks for null first.
     */
    PostRecommendations postRecommendations;
    ImageView badgeView;
    /**
     * Set when a "/users/profile/quick" response arrives, and stopped when playback completes.
     */
    private UserProfile userProfile;

    /**
     * Message 1 drives a loop that repeats itself: each pass updates the seek bar and time label,
     * then posts the same message 100 ms later, giving about ten refreshes a second.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case (1): {
                    // The seek bar maximum is the duration in milliseconds (set in onPrepared), so
                    // the current position maps onto it directly.
                    seekBar.setProgress(videoView.getCurrentPosition());
                    int percentageBuffer = videoView.getBufferPercentage();
                    // Scales the buffered percentage to the bar range, e.g. max 120000 ms at 25%
                    // gives 120000 * 25 / 100 = 30000. The product is an int, so it stays in range
                    // only for maximums up to about 21,474,836 ms.
                    seekBar.setSecondaryProgress(seekBar.getMax() * percentageBuffer / 100);

                    timeText.setText(formatTime(videoView.getCurrentPosition()) + " | " + formatTime(videoView.getDuration()));
                    if (!progressPaused) {
                        // Clearing pending copies first leaves at most one refresh queued, so an
                        // extra send of message 1 does not speed up the loop.
                        progressHandler.removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the page for the base activity as playing a recorded video, and lets the system
        // choose the orientation until a button requests one.
        isVod = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.bbc_vod_layout);

        // set to full screen mode
        getWindow().getDecorView().setSystemUiVisibility(fullScreenUiFlags);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set keep screen on while video playing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without extras, postId and responseJson stay null and parseResponse only logs the parse
        // failure.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getString("postID");
            responseJson = extras.getString("json_response");
        }

        // The dialog cannot be cancelled by the user; onPrepared or onError dismisses it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        setCurrentPost(postId);

        // The order matters: parseResponse fills the fields that setupActionMenu (followStatus,
        // downloadable), parseRecommendations (recommendations), bindViews (userBadge) and
        // setupListeners (stream URLs, followStatus) read, and bindViews must run before
        // setupListeners attaches handlers to the views.
        parseResponse();

        setupActionMenu();

        parseRecommendations();

        bindViews();

        setupListeners();
    }

    /**
     * Changes only the button's look; no request is sent.
     */
    public void updateFollowState(boolean followed) {
        if (followed) {
            followButton.showFollowed();
        } else {
            followButton.showUnfollowed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only when the recommendations exist, are not dismissed and a position was saved
        // in onPause; setting the position back to 0 stops a later resume from seeking again.
        if (postRecommendations != null && !postRecommendations.isDismissed() && resumePosition > 0) {
            videoView.seekTo(resumePosition);
            videoView.start();
            resumePosition = 0;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "VOD PAGE onPause");

        if (postRecommendations != null && !postRecommendations.isDismissed())
            resumePosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag and removing the queued message ends the refresh loop, so the handler
        // no longer reads the video view after the activity is destroyed.
        progressPaused = true;
        progressHandler.removeMessages(1);
    }

    private void bindViews() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        performerIcon = (ImageView) findViewById(R.id.performer_icon);
        followButton = (BBC_Follow_btn) findViewById(R.id.follow_status_btn);
        contentText = (TextView) findViewById(R.id.video_content);
        currentViewText = (TextView) findViewById(R.id.current_view_user);
        totalViewText = (TextView) findViewById(R.id.totalView_user);
        playButton = (ImageView) findViewById(R.id.video_play_btn);
        seekBar = (SeekBar) findViewById(R.id.seekBar_video_play);
        shareButton = (ImageView) findViewById(R.id.video_share_btn);
        fullScreenButton = (ImageView) findViewById(R.id.video_full_screen_btn);
        timeText = (TextView) findViewById(R.id.timeText);
        closeButton = (ImageView) findViewById(R.id.close_video);
        videoView = (VideoView) findViewById(R.id.video_view_forVideo);
        performerName = (TextView) findViewById(R.id.performer_name);
        badgeView = (ImageView) findViewById(R.id.user_badge);

        swipeArea = (RelativeLayout) findViewById(R.id.swipe_area);
        fullScreenSwitcher = (ViewSwitcher) findViewById(R.id.full_screen_switcher);
        noControlLayout = (FrameLayout) findViewById(R.id.no_control);

        controlLayout = (FrameLayout) findViewById(R.id.vod_page_control);

        // "artist" and "kol" each get their own icon; any other value, including the empty string
        // a missing key yields, hides the badge.
        if (userBadge != null) {
            if (userBadge.equals("artist")) {
                badgeView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_performer_artist_icon));
            } else if (userBadge.equals("kol")) {
                badgeView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bbc_performer_kol_icon));
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the stream, loads the thumbnail, attaches every handler and fills the text views,
     * then calls setupVideoPlayer last because it needs videoUri, which is set at the start here.
     */
    public void setupListeners() {
        Log.d(getClass().getSimpleName(),"current = "+currentStream);
        // Example: a "current_stream" of "2" plays downstream2Url; "1" or "" plays downstream1Url.
        if (currentStream.equals("2")) {
            videoUri = Uri.parse(this.downstream2Url);

        } else {
            videoUri = Uri.parse(this.downstream1Url);

        }

        new ImageLoadTask(performerIcon).execute(userThumbnailUrl);

        // A swipe up here shows the switcher's second child, and a swipe down on noControlLayout
        // returns to the first, so the two gestures toggle between the layouts.
        swipeArea.setOnTouchListener(new TouchGestureListener(this) {

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();

                fullScreenSwitcher.setDisplayedChild(1);
                Analytics.trackEvent("Video", "swipe", "Fullscreen");
            }
        });

        noControlLayout.setOnTouchListener(new TouchGestureListener(this) {

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();

                fullScreenSwitcher.setDisplayedChild(0);
            }
        });

        performerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Video", "tap", "ProfileDialog");
                showProfileDialog();
            }
        });

        performerName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Video", "tap", "ProfileDialog");
                showProfileDialog();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Video", "tap", "Close");
                finish();
            }
        });

        // The icon always shows what the next tap will do: the pause icon while playing, the play
        // icon while paused.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        Analytics.trackEvent("Video", "tap", "Pause");
                        playButton.setImageDrawable(ContextCompat.getDrawable(BBC_Vod_Page.this, R.drawable.video_view_play_button));
                        videoView.pause();
                    } else {
                        Analytics.trackEvent("Video", "tap", "Play");
                        playButton.setImageDrawable(ContextCompat.getDrawable(BBC_Vod_Page.this, R.drawable.video_view_pause_button));
                        videoView.start();
                    }

                    playing = !playing;
                }
            }
        });

        // Requests the opposite of the current display shape as reported by getScreenOrientation;
        // a square display matches neither case, so nothing happens.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int orientation = BBC_Vod_Page.this.getResources().getConfiguration().orientation;
                switch (getScreenOrientation()) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        Analytics.trackEvent("Video", "tap", "Landscape");
                        BBC_Vod_Page.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        Analytics.trackEvent("Video", "tap", "Portrait");
                        BBC_Vod_Page.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }

            }
        });

        // Shows the action menu and pauses playback behind it; each menu item decides whether to
        // start the video again.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Video", "tap", "More");
                actionMenu.show();
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(BBC_Vod_Page.this, R.drawable.video_view_play_button));
                }
            }
        });

        // "0" shows the unfollowed state and "1" the followed state; any other value, such as "2"
        // (which setupActionMenu treats as the viewer's own post) or an empty string, hides the
        // button.
        if (followStatus.equals("0")) {
            followButton.showUnfollowed();
        } else if (followStatus.equals("1")) {

            followButton.showFollowed();
        } else {
            followButton.setVisibility(View.GONE);
        }

        // When already following, the user must confirm, and the button turns to unfollowed before
        // the request returns; otherwise the request goes out at once and the button changes only
        // when onApiResponse reads "follow_status".
        followButton.setOnClickEvert(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (followButton.isFollowing()) {
                    final AlertDialog.Builder unfollowDialog = new AlertDialog.Builder(
                            BBC_Vod_Page.this);
                    unfollowDialog.setMessage(getString(R.string.confirm_unfollow));
                    unfollowDialog.setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Analytics.trackEvent("Video", "tap", "Unfollow");
                                    followButton.showUnfollowed();
                                    ApiClient.getInstance().followUser(BBC_Vod_Page.this, BBC_Vod_Page.this, userId, false);
                                }

                            });
                    unfollowDialog.setNegativeButton(getString(R.string.cancel),
                            null);
                    unfollowDialog.show();
                } else {
                    Analytics.trackEvent("Video", "tap", "Follow");
                    ApiClient.getInstance().followUser(BBC_Vod_Page.this, BBC_Vod_Page.this, userId, false);
                }
            }
        });

        // For posts whose type is not "vod" these three values are empty strings, so the views
        // show blank text.
        currentViewText.setText(AppConfig.formatDate(this, postDatetime, false));
        contentText.setText(postContent);
        totalViewText.setText(viewCount);

        setupVideoPlayer();
    }

    ProfileDialog profileDialog;

    /**
     * A new dialog is built on every tap, showing the profile of the post's author.
     */
    public void showProfileDialog() {
        profileDialog = new ProfileDialog(userId, true, false);
        profileDialog.show(getDialogFragmentManager(), "");
    }

    /**
     * The listeners are registered before setVideoURI so the prepare, error and completion
     * callbacks are in place when loading starts; the cookie value is an empty string when the
     * response has no "cookies" key.
     */
    public void setupVideoPlayer() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Cookie", cookies);

        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setVideoURI(videoUri, header);

        performerName.setText(nickname);

    }

    /**
     * Reads every field of the post from the "data" object. A missing key reads as an empty string,
     * so the fields after it are still read, and later code that calls equals on them, such as
     * currentStream or followStatus, finds a value.
     */
    private void parseResponse() {
        try {
            JSONObject response = new JSONObject(responseJson);

            JSONObject data = response.getJSONObject("data");
            this.downstream1Url = data.optString("downstream1");
            this.downstream2Url = data.optString("downstream2");
            this.nickname = data.optString("user_nickname");
            this.postBody = data.optString("post_content");
            this.userThumbnailUrl = data.optString("user_thumbnail_image");
            this.chatSecret = data.optString("chat_secret");
            this.currentStream = data.optString("current_stream");
            this.followStatus = data.optString("follow_status");
            this.userId = data.optString("user_id");
            this.postType = data.optString("post_type");
            this.shareUrl = data.optString("post_share_url");
            this.userBadge = data.optString("user_badge");
            this.postDownload = data.optString("post_download");

            if (postDownload.equals("1"))
                this.downloadable = true;
            else
                this.downloadable = false;

            // Only "vod" posts fill content, date and view count; any other type gets empty
            // strings.
            if (postType.equals("vod")) {
                this.postContent = data.optString("post_content");
                this.postDatetime = data.optString("post_datetime");
                this.viewCount = data.optString("post_view_count");
            } else {
                this.postContent = "";
                this.postDatetime = "";
                this.viewCount = "";
            }

            this.cookies = data.optString("cookies");
            this.recommendations = data.optString("recommendations");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; this page does nothing on refresh.
     */
    @Override
    void onRefresh() {

    }

    /**
     * Left empty; section updates do not affect this page.
     */
    @Override
    void onSectionUpdate(Integer section) {

    }


    /**
     * Pauses, goes back to portrait if the display is landscape and stops any open profile dialog;
     * when the recommendations are still active, the later sensor orientation request replaces the
     * portrait one before they are shown.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.pause();
        Log.d(getClass().getSimpleName(), "on complete start");
        if (this.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (userProfile != null) {
            userProfile.stop();
        }
        if (postRecommendations != null && !postRecommendations.isDismissed()) {
            Log.d(getClass().getSimpleName(), "dik not null");

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            Analytics.trackView("EndVideo");
            postRecommendations.show(getDialogFragmentManager(), "");
        }
    }

    /**
     * Picks the menu from downloadable and followStatus, e.g. downloadable false with followStatus
     * "2" gives bbc_own_vod. The click handler below works by item position, so the order of items
     * in each menu resource decides which action each row runs.
     */
    public void setupActionMenu() {
        this.menuRes = downloadable ? R.menu.bbc_cook_book_with_download_item_menu
                : R.menu.bbc_cook_book_menu;

        if (this.followStatus.equals("2")) {
            this.menuRes = downloadable ? R.menu.bbc_cook_book_with_download_item_menu_with_download : R.menu.bbc_own_vod;
        }

        menuItems = MenuItemLoader.loadMenuItems(this, menuRes);

        actionMenu = new AlertDialog.Builder(this);

        actionMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });

        actionMenu.setItems(menuItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 shares and position 1 bookmarks the post; after a bookmark,
                        // playback resumes if it was paused.
                        switch (which) {
                            case 0:
                                Analytics.trackEvent("Video", "tap", "Share");
                                shareVideo();
                                break;
                            case 1:
                                Analytics.trackEvent("Video", "tap", "Bookmark");
                                ApiClient.getInstance()
                                        .addBookmark(BBC_Vod_Page.this, BBC_Vod_Page.this, postId, true);
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                }
                                break;
                            // Item 2 reports the post when it is downloadable; otherwise it
                            // deletes the post if the row's label is the delete string, and shows
                            // the base class dialog if it is not.
                            case 2:
                                Analytics.trackEvent("Video", "tap", "Report");
                                if (downloadable) {
                                    ApiClient.getInstance()
                                            .reportPost(BBC_Vod_Page.this, BBC_Vod_Page.this, reportKey, postId, true);
                                } else {
                                    if (menuItems[which].toString().equals(getString(R.string.cook_book_menu_del_vod))) {
                                        ApiClient.getInstance()
                                                .deletePost(BBC_Vod_Page.this, BBC_Vod_Page.this, postId, true);
                                    } else {
                                        BBC_Vod_Page.this.dialog.show();
                                        if (videoView.isPlaying()) {
                                            videoView.pause();
                                        }
                                    }
                                }
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                }
                                break;
                            // Item 3 deletes the post when followStatus is "2" and otherwise shows
                            // the base class dialog with playback paused.
                            case 3:

                                if (followStatus.equals("2")) {
                                    ApiClient.getInstance().deletePost(BBC_Vod_Page.this, BBC_Vod_Page.this, postId, true);
                                } else {
                                    BBC_Vod_Page.this.dialog.show();
                                    if (videoView.isPlaying()) {
                                        videoView.pause();
                                    }
                                }

                                break;
                        }
                    }
                });

    }

    /**
     * Shows the dialog held by the base activity.
     */
    public void showDialog() {
        dialog.show();
    }


    /**
     * Returning false leaves the VideoView's own error handling in effect after the loading dialog
     * is closed.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingDialog.dismiss();
        return false;
    }


    /**
     * Stores the player, sets the seek bar range to the duration in milliseconds, starts the
     * refresh loop and playback, and makes the view transparent so the video shows through.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        loadingDialog.dismiss();
        mediaPlayer = mp;
        timeText.setText(formatTime(videoView.getCurrentPosition()) + "  |  " + formatTime(videoView.getDuration()));
        playing = true;

        seekBar.setMax(videoView.getDuration());
        seekBar.setProgressTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));
        seekBar.setSecondaryProgressTintList(ContextCompat.getColorStateList(this, R.color.Main_Colour_Orange));
        seekBar.setThumbTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));

        progressHandler.sendEmptyMessageDelayed(1, 100);
        videoView.start();
        videoView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        // A taller-than-wide video, e.g. 720x1280, gets the full-screen icon; a wide or square one
        // gets the fit-size icon.
        if (mp.getVideoWidth() < mp.getVideoHeight()) {
            fullScreenButton.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.video_view_full_screen_button));
        } else {
            fullScreenButton.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.video_view_fit_size_button));
        }

        // Logs each track of the prepared media for debugging.
        for (int i = 0; i < mp.getTrackInfo().length; i++) {
            Log.e(TAG, i + " getTrackinfo = " + mp.getTrackInfo()[i]);
        }
    }

    /**
     * Only changes made by the user seek the video; the handler's own setProgress calls arrive
     * here with fromUser false.
     */
    @Override
    public void onProgressChanged(SeekBar arg0, final int progress, boolean fromUser) {
        Analytics.trackEvent("Video", "tap", "Seek");
        if (fromUser) {
            Log.d(getClass().getSimpleName(), "seek bar seekTo from user select***");

            BBC_Vod_Page.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.seekTo(progress);
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, printing hours only when nonzero and
     * padding seconds to two digits. Example: 3725000 ms gives 1 hour, 125000 % 3600000 / 60000 =
     * 2 minutes and 5 seconds, so "1:2:05"; 65000 gives "1:05"; 0 and -1 both give "0:00".
     */
    public String formatTime(long millis) {
        int hours = (int) (millis / 3600000);
        // The cast applies to the remainder, which always fits an int, before the division by
        // 60000.
        int minutes = (int) (millis % 3600000) / 60000;
        int seconds = (int) ((millis % 3600000 % 60000) / 1000);
        StringBuilder s = new StringBuilder();
        if (hours > 0) {
            s.append(hours).append(":");
        }
        s.append(minutes).append(":");
        if (seconds < 10) {
            s.append("0");
        }
        s.append(seconds);
        return s.toString();
    }

    /**
     * Compares the current display's width and height in pixels, so the result follows the present
     * rotation rather than the requested one.
     */
    public int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }


    /**
     * Each entry must have all nine keys, because getString throws on a missing one; that
     * JSONException stops the loop and leaves postRecommendations null even when earlier items
     * parsed. An empty recommendations string also fails to parse, with the same result.
     */
    public void parseRecommendations() {
        try {
            postItems = new ArrayList<PostItem>();
            if (recommendations != null) {
                JSONArray recommendationJsonArray = new JSONArray(recommendations);
                for (int i = 0; i < recommendationJsonArray.length(); i++) {
                    JSONObject obj = recommendationJsonArray.getJSONObject(i);
                    PostItem item = new PostItem();
                    item.postId = obj.getString("post_id");
                    item.userId = obj.getString("user_id");
                    item.nickname = obj.getString("user_nickname");
                    item.userThumbnail = obj.getString("user_thumbnail_image");
                    item.userType = obj.getString("user_type");
                    item.content = obj.getString("post_content");
                    item.datetime = obj.getString("post_datetime");
                    item.thumbnail = obj.getString("post_thumbnail_image");
                    item.viewCount = obj.getString("post_view_count");
                    postItems.add(item);
                    Log.d(getClass().getSimpleName(), "onLivign obj = " + item.toString());
                }

                // The recommendations object gets the current post id along with the parsed list.
                postRecommendations = new PostRecommendations(postItems, postId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recommendations and plays again from position 0; postRecommendations must already
     * exist, because it is not checked for null here.
     */
    public void onLiveRestart(String id) {
        postRecommendations.stop();
        videoView.seekTo(0);
        videoView.start();
    }

    /**
     * Stops the recommendations, reports the end with the reason "UserEndLive" through the base
     * class, then closes the page.
     */
    public void onLiveEnded(String id) {
        postRecommendations.stop();
        reportLiveEnd(id, null, postContent,"UserEndLive");
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The icon follows the new orientation; the null checks cover a change that arrives before
        // bindViews has run.
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (fullScreenButton != null)
                    fullScreenButton.setImageDrawable(ContextCompat.getDrawable(this,
                            R.drawable.video_view_full_screen_button));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (fullScreenButton != null)
                    fullScreenButton.setImageDrawable(ContextCompat.getDrawable(this,
                            R.drawable.video_view_fit_size_button));
                break;
        }

        // When the system auto-rotate setting is on, a forced orientation is released after 3
        // seconds. For example, a tap on the full-screen button locks landscape, and three seconds
        // later the device may rotate freely again; with auto-rotate off, the lock stays.
        if (Settings.System.getInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    BBC_Vod_Page.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 3000);
        }
    }

    /**
     * Picks its branch by request path and ignores a null path or a null response; a missing JSON
     * key throws and is only logged, so that response has no effect on the screen.
     */
    @Override
    public void onApiResponse(JSONObject response, String url, String successMessage) {
        if (url != null) {
            try {

                // The server's "follow_status" decides the final button state: "0" shows
                // unfollowed, and any other value shows followed.
                if (url.equals("/users/follow")) {
                    if (response != null) {
                        if (!response.has("error")) {
                            Log.d(TAG, "follow return = " + response.getJSONObject("data").getString("follow_status"));
                            if (response.getJSONObject("data").getString("follow_status").equals("0")) {
                                followButton.showUnfollowed();
                            } else {
                                followButton.showFollowed();
                            }
                        }
                    }
                } else if (url.equals("/users/profile/quick")) {
                    if (response != null) {
                        if (!response.has("error")) {
                            JSONObject data = response.getJSONObject("data");

                            userProfile = new UserProfile(data.getString("user_type"), data.getString("profile_user_id"), data.getString("user_nickname"), data.getString("user_description"), data.getString("profile_user_image_url"), false, data.getString("user_hearts_received"), data.getString("follow_status"), data.getString("profile_user_background_url"), postType, false, data.getString("user_badge"), data.getString("user_follow_counts"));
                            userProfile.show(getDialogFragmentManager(), "");
                        }
                    }
                } else if (url.equals("/posts/favorites/add")) {
                    if (response != null) {
                        if (response.has("data")) {
                            Toast.makeText(BBC_Vod_Page.this, getString(R.string.cook_book_menu_added_collection), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (url.equals("/posts/viral/request")) {
                    if (response != null) {
                        if (!response.has("error")) {
                            String downloadUrl = response.getJSONObject("data").getString("viral_url");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadUrl));
                            startActivity(intent);
                        }
                    }
                } else if (url.equals("/users/profile/me/posts/remove")) {
                    if (response != null) {
                        if (!response.has("error")) {
                            finish();
                        }
                    }
                } else if (url.equals("/users/profile/me/posts/remove")) {
                    if (response != null) {
                        if (!response.has("error")) {
                            finish();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing when shareUrl is empty, which is the case when the response has no
     * "post_share_url". Otherwise it tells the server about the share and then opens the system
     * chooser with the URL as plain text.
     */
    public void shareVideo() {
        if (!TextUtils.isEmpty(shareUrl)) {
            ApiClient.getInstance().sharePost(this, BBC_Vod_Page.this, postId);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share:"));
        }
    }
}
