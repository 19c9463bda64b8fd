/*
 * Shows one cookbook post: a streamed video inside a collapsing app bar, the poster's name, badge
 * and follow state, the post text, and a one-page pager of recipe content. onCreate parses the
 * post JSON from the launching intent into fields, then builds the app bar, pager, tabs and video
 * player from those fields. readIntentExtras must therefore run before the setup calls that read
 * them. The video plays in a VideoView with a Cookie header, and a Handler tick every 100 ms moves
 * the seek bar and time label. Server replies come back through onResponse, dispatched by request
 * path, and the app bar's expand/collapse state starts and pauses playback.
 */
package com.seltevex.bbc.bigbigchannel.Service.Cook_Book;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_CircleImageView;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_Follow_btn;

import hk.com.cydara.bigbigchannel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for player events, seek bar drags and every ApiClient reply, so
 * all of these callbacks share the fields below.
 */
public class BBC_CookBook extends BaseCookBookActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, ApiResponseListener {

    private LayoutInflater inflater;
    /**
     * Once true, the progress tick stops posting its next tick; only onDestroy sets it.
     */
    private boolean progressUpdatePaused = false;

    private String downstreamUrl, altDownstreamUrl;
    private String nickname;
    private String postText;
    private String userThumbnail;
    private String chatSecret;
    /**
     * The value "2" selects altDownstreamUrl and any other value selects downstreamUrl; initVideo
     * and the full-screen intent both use this rule.
     */
    private String currentStream;
    private String followStatus;
    private String postType;
    private String postContent;
    private String postDatetime;
    private String viewCount;
    private String recommendations;
    String cookbookUrl;
    private String userId;
    private boolean playToggled = false;
    /**
     * onCreate sets this to true, and parseResponse then replaces it from post_download when
     * parsing gets that far; the overflow menu picks its resource from it.
     */
    private boolean downloadEnabled;
    /**
     * Keeps the default "share" when there are no extras or when parsing stops before
     * post_share_url is read.
     */
    private String shareUrl = "share";
    private String userBadge;
    private String postDownload;

    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    private BBC_Follow_btn followButton;
    TextView performerName;
    TextView currentViewUser;
    TextView totalViewUser;
    TextView contentText;
    ImageView expandTextButton;
    private ImageView performerIcon, badgeView;
    ImageView menuButton;
    public enum AppBarState { EXPANDED, COLLAPSED, IDLE };
    /**
     * Holds the last app bar position so that play and pause fire only on a change of state, not
     * on every offset callback.
     */
    private AppBarState appBarState = AppBarState.IDLE;
    ImageView backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    ViewSwitcher videoViewSwitcher;
    FrameLayout videoContainer;
    RelativeLayout replayLayout, replayButton;
    SeekBar seekBar;
    TextView timeText;
    VideoView videoView;
    Uri videoUri;
    ProgressDialog progressDialog;
    ImageView playButton, fullScreenButton;

    Bitmap previewBitmap;
    ImageView previewImage;
    /**
     * Carries a single Cookie header taken from the post JSON; both the VideoView and the
     * preview-frame retriever send it.
     */
    Map<String,String> headers;
    private String cookies;

    /**
     * Built once in onCreate and shown each time the user taps follow while already following.
     */
    androidx.appcompat.app.AlertDialog.Builder unfollowDialog;

    // for Section Pager

    private CookBookPagerAdapter pagerAdapter;


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("Cookbook");
        setContentView(R.layout.bbc_cook_book_layout);
        inflater = LayoutInflater.from(BBC_CookBook.this);
        // Default used until parseResponse reads post_download.
        downloadEnabled = true;
        setupUnfollowDialog();
        // Fills the stream URLs, cookies, userId and text fields that the following setup calls
        // read, so it has to come before them.
        readIntentExtras();
        setupAppBar();
        setupViewPager();
        setupTabs();
        initVideo();
        loadPostInfo();
        // Runs after initVideo, so the video views exist before the profile request goes out.
        bindViews();
    }

    public void bindViews()
    {
        videoViewSwitcher = (ViewSwitcher)findViewById(R.id.video_view_switcher);
        // Child 0 of the switcher is the video side.
        videoViewSwitcher.setDisplayedChild(0);

        contentText = (TextView) findViewById(R.id.cook_book_content);
        expandTextButton = (ImageView) findViewById(R.id.cook_book_expand_text);
        performerIcon = (BBC_CircleImageView) findViewById(R.id.performer_icon);
        badgeView = (ImageView) findViewById(R.id.user_badge);
        currentViewUser = (TextView) findViewById(R.id.current_view_user);
        totalViewUser = (TextView) findViewById(R.id.totalView_user);
        followButton = (BBC_Follow_btn) findViewById(R.id.follow_status);
        backButton = (ImageView) findViewById(R.id.back_btn);

        performerName = (TextView) findViewById(R.id.performer_name);
        performerName.setText(nickname);

        // Follow taps go through the button's own setOnClickEvert hook and are handled by
        // FollowClickListener.
        followButton.setOnClickEvert(new FollowClickListener());
        performerName.setOnClickListener(new ProfileClickListener());
        performerIcon.setOnClickListener(new ProfileClickListener());
        backButton.setOnClickListener(new BackClickListener());
        expandTextButton.setOnClickListener(new ExpandTextClickListener());

        // Text view setting up
        contentText.setText(postContent);
        // The formatted post date goes into currentViewUser and the view count into totalViewUser;
        // for posts that are not cookbooks both are empty strings.
        currentViewUser.setText(AppConfig.formatDateTime(BBC_CookBook.this, postDatetime, false));
        totalViewUser.setText(viewCount);
        // The reply arrives in onResponse under "/users/profile/quick" and sets the avatar, follow
        // state and badge, which then triggers a post-info request.
        ApiClient.getInstance().requestQuickProfile(BBC_CookBook.this, BBC_CookBook.this, userId, true, false);
    }

    public void setupUnfollowDialog() {
        unfollowDialog = new androidx.appcompat.app.AlertDialog.Builder(BBC_CookBook.this);
        unfollowDialog.setMessage(getString(R.string.confirm_unfollow));
        unfollowDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button shows the unfollowed state at once, before toggleFollow answers.
                followButton.showUnfollowed();
                ApiClient.getInstance().toggleFollow(
                    BBC_CookBook.this,
                    BBC_CookBook.this,
                    userId,
                    true
                );
            }
        });
        unfollowDialog.setNegativeButton(getString(R.string.cancel), null);
    }

    @Override
    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, postId and every parsed field stay null.
        if (extras != null){
            postId = extras.getString("postID");
            jsonResponse = extras.getString("json_response");
            parseResponse();
        }
    }

    public void setupAppBar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collToolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_cookbook);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses; with a scroll range of 600, an offset of -600 counts as collapsed and
                // -300 counts as idle.
                Log.d(logTag, "offset = " + verticalOffset);
                if (verticalOffset == 0) {
                    if (appBarState != AppBarState.EXPANDED) {
                        // Entering the expanded state resumes playback, except when the replay
                        // overlay is showing after the video has ended.
                        if(replayLayout.getVisibility() == View.GONE) playVideo();
                    }
                    appBarState = AppBarState.EXPANDED;
                } else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (appBarState != AppBarState.COLLAPSED) {
                        // Entering the collapsed state pauses playback, except when the replay
                        // overlay is showing.
                        if(replayLayout.getVisibility() == View.GONE) pauseVideo();
                    }
                    appBarState = AppBarState.COLLAPSED;
                } else {
                    if (appBarState != AppBarState.IDLE) {
                        // This pause has no overlay check, so playback stops as soon as the bar
                        // leaves either end.
                        pauseVideo();
                    }
                    appBarState = AppBarState.IDLE;
                }
            }
        });

        menuButton = (ImageView) findViewById(R.id.cook_book_menu_btn);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Cookbook", "tap", "More");
                PopupMenu popup = new PopupMenu(BBC_CookBook.this, menuButton);
                // The resource is chosen each time the popup opens, so it follows the latest value
                // of downloadEnabled.
                int res = downloadEnabled ? R.menu.bbc_cook_book_with_download_item_menu : R.menu.bbc_cook_book_menu;
                popup.getMenuInflater().inflate(res, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.cookbook_collect:{
                                Analytics.trackEvent("Cookbook", "tap", "Bookmark");
                                // The reply under "/posts/favorites/add" shows a confirmation
                                // toast in onResponse.
                                ApiClient.getInstance().addFavorite(BBC_CookBook.this, BBC_CookBook.this, postId, true);
                                break;
                            }
                            case R.id.cookbook_share:{
                                Analytics.trackEvent("Cookbook", "tap", "Share");
                                // The share is reported to the server at the same time as the
                                // system chooser opens with the share URL as plain text.
                                ApiClient.getInstance().reportShare(BBC_CookBook.this, BBC_CookBook.this, postId);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                startActivity(Intent.createChooser(shareIntent, "Share:"));
                                break;
                            }
                            case R.id.cookbook_report:{
                                Analytics.trackEvent("Cookbook", "tap", "Report");
                                // Pauses playback before the report dialog opens; dismissListener
                                // starts it again when a dialog using it closes.
                                if(videoView.isPlaying()) videoView.pause();
                                reportDialog.show();
                                break;
                            }
                            case R.id.cookbook_download:{
                                Analytics.trackEvent("Cookbook", "tap", "DownloadVideo");
                                // The reply under "/posts/viral/request" supplies the URL that
                                // onResponse hands to DownloadManager.
                                ApiClient.getInstance().requestViralDownload(BBC_CookBook.this, BBC_CookBook.this, authToken, postId, true);
                                break;
                            }
                        }
                        // Returns true for every item, so the click always counts as handled, even
                        // when the id matches no case.
                        return true;
                    }
                });
                popup.show();
            }
        });

    }

    @Override
    void onReportSuccess() {
        // Pauses playback while the confirmation is showing; dismissListener starts it again when
        // the dialog closes.
        if(videoView.isPlaying()) videoView.pause();
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(BBC_CookBook.this);
        dialog.setMessage(getString(R.string.report_success));
        dialog.setPositiveButton(getString(R.string.ok), null);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    void initDismissListener() {
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Starts playback after the dialog closes whenever the video is not already
                // playing, whatever its state was before.
                if(!videoView.isPlaying()) {
                    videoView.start();
                }
            }
        };
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.ucvp);
        // A FragmentPagerAdapter keeps its fragments in the activity's fragment manager and asks
        // getItem only for pages it has not yet created.
        pagerAdapter = new CookBookPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page, so the loop below runs getCount()
        // times, which is once.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // every tab is labelled with the info title
            tab.setCustomView(createTabView(1));
        }
    }

    public void initVideo()
    {
        try {


            videoContainer = (FrameLayout) findViewById(R.id.main_videoView);
            previewImage = (ImageView) findViewById(R.id.preview_image);


            replayLayout = (RelativeLayout) findViewById(R.id.replay_relative);
            replayButton = (RelativeLayout) findViewById(R.id.replay_btn);

            progressDialog = new ProgressDialog(BBC_CookBook.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            // The dialog stays up until onPrepared or onError dismisses it; it is cancelable, so
            // the user can also close it with back.
            progressDialog.show();

            timeText = (TextView) findViewById(R.id.timeText);
            videoView = (VideoView) findViewById(R.id.cook_book_video_view);
            seekBar = (SeekBar) findViewById(R.id.seekBar_video_play);
            fullScreenButton = (ImageView) findViewById(R.id.video_full_screen_btn);

            replayButton.setOnClickListener(new ReplayClickListener());
            fullScreenButton.setOnClickListener(new FullScreenClickListener());

            playButton = (ImageView) findViewById(R.id.video_play_btn);
            playButton.setOnClickListener(new PlayPauseClickListener());

            Log.d(BBC_CookBook.this.getClass().getSimpleName(), "current = " + currentStream);
            // If currentStream is null this call throws, the outer catch logs the error, and the
            // URI, headers and player listeners are never set.
            if(currentStream.equals("2")) {
                videoUri = Uri.parse(altDownstreamUrl);
            } else videoUri = Uri.parse(downstreamUrl);

            headers = new HashMap<>();
            // cookies comes from the post JSON; both the VideoView and the retriever send it as
            // the Cookie header.
            headers.put("Cookie", cookies);

            videoView.setVideoURI(videoUri, headers);
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            seekBar.setOnSeekBarChangeListener(BBC_CookBook.this);

            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // MediaMetadataRetriever over the network blocks, so the preview frame is fetched on a
            // worker thread and only the view update is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The preview always uses altDownstreamUrl, whatever currentStream selects
                        // for playback.
                        retriever.setDataSource(altDownstreamUrl, headers);
                        // getFrameAtTime takes microseconds, so 1000 asks for a frame about 1 ms
                        // into the video.
                        final Bitmap frame = retriever.getFrameAtTime(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewBitmap = frame;
                                previewImage.setImageBitmap(previewBitmap);
                            }
                        });
                    } catch (Exception e) {
                        // On failure the error is only logged and the preview image keeps whatever
                        // the layout gave it.
                        e.printStackTrace();
                    }
                }
            }).start();



        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPostInfo() {
        // Sends the same request that onResponse sends again after each quick-profile reply.
        ApiClient.getInstance().requestPostInfo(BBC_CookBook.this, BBC_CookBook.this, authToken, false);
    }

    /**
     * Index 0 gives the response title and index 1 the info title; any other index is outside the
     * two-element array.
     */
    private View createTabView(int index) {
        String[] tabs = new String[] {getString(R.string.cook_book_tab_1_response), getString(R.string.cook_book_tab_2_info)};
        View view = inflater.inflate(R.layout.bbc_cook_book_tab_view, null);
        TextView tvTabName = (TextView) view.findViewById(R.id.tabname);
        tvTabName.setText(tabs[index]);
        return view;
    }

    /**
     * The Handler is created with the activity on the main thread, so its ticks run on the UI
     * thread and can touch the views directly.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message m) {
            super.handleMessage(m);
            // Message 1 is the progress tick. It moves the seek bar to the current position, sets
            // the buffered part, updates the time label, then posts itself again after 100 ms.
            switch(m.what) {
                case 1: {
                    int currentPos = videoView.getCurrentPosition();
                    seekBar.setProgress(currentPos);
                    // The buffer percentage is scaled to the bar's maximum, which is the duration
                    // in ms: 40% of 120000 gives 48000. Multiplying before dividing keeps integer
                    // precision, and the product fits in an int for durations under about 21.4
                    // million ms.
                    int position = (videoView.getBufferPercentage() * seekBar.getMax()) / 100;
                    seekBar.setSecondaryProgress(position);
                    timeText.setText(formatTime(videoView.getCurrentPosition()) + " | " + formatTime(videoView.getDuration()));
                    if(!progressUpdatePaused) {
                        // Clearing pending ticks before posting keeps only one in the queue, even
                        // when onPrepared has started a second chain after a replay.
                        progressHandler.removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }

                }
            }
        }
    };

    public BroadcastReceiver doneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "intent  - " + intent.toString());
            // Only a broadcast whose extras carry done=true stops playback and shows the replay
            // overlay.
            if (intent.getExtras().getBoolean("done")) {
                if (videoView != null) {
                    videoView.stopPlayback();
                    replayLayout.setVisibility(View.VISIBLE);

                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if(replayLayout.getVisibility() != View.VISIBLE) {
            // The application object holds the saved position; zero means nothing is saved, and
            // resetting it to zero after the seek means it is used only once.
            if(BBC_Application.getInstance().getVideoPosition() > 0) {
                // seekTo only moves the position; playback restarts through the app bar or the
                // play button.
                videoView.seekTo(BBC_Application.getInstance().getVideoPosition());
                BBC_Application.getInstance().setVideoPosition(0);
            }
        } else {
            // With the replay overlay showing, playback stays paused until replay is tapped.
            videoView.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only when the video was actually playing and no replay overlay is
        // showing, so onResume restores it only in that case.
        if(replayLayout.getVisibility() != View.VISIBLE) {
            if(videoView.isPlaying()) {
                videoView.pause();
                BBC_Application.getInstance().setVideoPosition(videoView.getCurrentPosition());
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag stops a tick that is already running from posting another, and removeMessages
        // drops any tick still queued.
        progressUpdatePaused = true;
        progressHandler.removeMessages(1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The progress tick's setProgress calls also arrive here with fromUser false; this check
        // keeps those calls from seeking every 100 ms. Because the bar's maximum is the duration,
        // progress is a position in ms.
        if (fromUser) {
            Log.d(getClass().getSimpleName(), "seek bar seekTo from user select***");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.seekTo(progress);
                }
            });
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }



    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Tapping replay while the video is playing just pauses it. Otherwise it hides the overlay and
     * sets the URI again, which prepares the video anew; onPrepared then starts playback because
     * the overlay is now gone.
     */
    class ReplayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    replayLayout.setVisibility(View.GONE);
                    videoView.setVideoURI(videoUri, headers);
                    videoView.setOnPreparedListener(BBC_CookBook.this);
                    videoView.setOnErrorListener(BBC_CookBook.this);
                    videoView.setOnCompletionListener(BBC_CookBook.this);
                    seekBar.setOnSeekBarChangeListener(BBC_CookBook.this);
                }
                playToggled = !playToggled;

            }
        }
    }

    /**
     * Toggles between playVideo and pauseVideo, which also swap the button icon.
     */
    class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                playToggled = !playToggled;
            }
        }
    }

    class FullScreenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The current position is only logged; the intent below does not pass it on.
            Log.d(logTag, "Current position = " + videoView.getCurrentPosition());
            Intent intent = new Intent(BBC_CookBook.this, BBC_CookBook_VideoView.class);
            String str = "";
            // Applies the same stream choice as initVideo, so full screen opens the same URL.
            if(currentStream.equals("2")) str = altDownstreamUrl;
            else str = downstreamUrl;
            intent.putExtra("downStream", str);
            intent.putExtra("cookies", cookies);
            intent.putExtra("isAllowDownload", downloadEnabled);
            intent.putExtra("post_id", postId);
            intent.putExtra("shareLink", shareUrl);
            startActivity(intent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressDialog.dismiss();
        // Returning false leaves the error to VideoView's own default handling after the loading
        // dialog is closed.
        return false;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // While the overlay is visible, the app bar and onResume leave playback alone until replay
        // is tapped.
        replayLayout.setVisibility(View.VISIBLE);
        videoView.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        progressDialog.dismiss();
        timeText.setText(formatTime(videoView.getCurrentPosition())  + "  |  " + formatTime(videoView.getDuration()));
        playToggled = true;
        // The maximum is the duration in ms, so seek bar progress values and seekTo positions use
        // the same unit.
        seekBar.setMax(videoView.getDuration());
        seekBar.setProgressTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));
        seekBar.setSecondaryProgressTintList(ContextCompat.getColorStateList(this, R.color.Main_Colour_Orange));
        seekBar.setThumbTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));

        // Starts the progress tick chain; see the handler for how repeated starts collapse into
        // one.
        progressHandler.sendEmptyMessageDelayed(1, 100);
        // Clearing the background lets the video surface show through once frames are ready.
        videoView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        // A completion flag stored in the application object shows the replay overlay instead of
        // playing, and is cleared so it acts only once.
        if(BBC_Application.getInstance().isPlaybackCompleted()) {
            replayLayout.setVisibility(View.VISIBLE);
            BBC_Application.getInstance().setPlaybackCompleted(false);
        } else {
            if(replayLayout.getVisibility() != View.VISIBLE) videoView.start();
        }
    }

    /**
     * Formats a duration in milliseconds as [h:]m:ss.
     */
    public String formatTime(long millis) {
        // For 3725000 ms this gives hours 1, minutes 2 and seconds 5, shown as "1:2:05"; for 65000
        // ms it gives "1:05". Only seconds are zero-padded.
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        return ( hours > 0 ? hours + ":" : "") + minutes + ":" + ( seconds < 10 ? "0" + seconds : "" + seconds);
    }

    class ExpandTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The arrow turns by a further 180 degrees on each tap. The text switches between 1
            // and 5 lines, and any line limit other than 1 goes back to 1.
            expandTextButton.setRotation(expandTextButton.getRotation() + 180);
            if(contentText.getMaxLines() == 1) contentText.setMaxLines(5);
            else contentText.setMaxLines(1);
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class FollowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unfollowing asks for confirmation through unfollowDialog; following happens at once
            // and the button changes before the server answers.
            if(followButton.isFollowing()) unfollowDialog.show();
            else {
                followButton.showFollowed();
                ApiClient.getInstance().toggleFollow(
                    BBC_CookBook.this,
                    BBC_CookBook.this,
                    userId,
                    true
                );
            }
        }
    }

    class ProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(BBC_CookBook.this, BBC_ProfileFromViewLiveActivity.class);
            intent.putExtra("profile_userID", userId);
            intent.putExtra("name", nickname);
            // Passes follow_status from the post JSON, not the state that the quick-profile reply
            // later showed on the button.
            intent.putExtra("follow_status", followStatus);
            startActivity(intent);

        }
    }

    @Override
    public void onResponse(JSONObject response, String uri, String statusCode) {
        try {
            // Replies are dispatched by request path. Any exception, such as a missing key, is
            // logged and ends the handling, which can leave the views partly updated.
            if(uri.equals("/users/profile/quick")) {
                if(response != null && !response.has("error")) {
                    JSONObject obj = response.getJSONObject("data");
                    imageLoader.loadImage(obj.getString("profile_user_image_url"), performerIcon, false);
                    // "0" shows the unfollowed state, "1" the followed state, and any other value
                    // hides the follow button.
                    if(obj.getString("follow_status").equals("0")) {

                        followButton.showUnfollowed();
                    } else if(obj.getString("follow_status").equals("1")) {

                        followButton.showFollowed();
                    } else {
                        followButton.setVisibility(View.GONE);
                    }
                    // user_badge
                    if(obj.getString("user_badge").equals("artist")) {
                        badgeView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_performer_artist_icon));
                    } else if(obj.getString("user_badge").equals("kol")) {

                        badgeView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.bbc_performer_kol_icon));
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                    // After the profile is applied, post info is requested again with the same
                    // arguments as loadPostInfo.
                    ApiClient.getInstance().requestPostInfo(BBC_CookBook.this, BBC_CookBook.this, authToken, false);
                }
            } else if(uri.equals("/posts/favorites/add")) {
                // Success here is judged by whether a data key is present, not by whether an error
                // key is absent.
                if(response != null && response.has("data")) {
                    Toast.makeText(BBC_CookBook.this, getString(R.string.cook_book_menu_added_collection), Toast.LENGTH_SHORT).show();
                }
            } else if(uri.equals("/posts/viral/request")) {
                if(response != null && !response.has("error")) {
                    JSONObject obj = response.getJSONObject("data");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(obj.getString("viral_url")));
                    // Saves to the public Downloads directory under the fixed name "bbc_download";
                    // the notification stays after the download completes, and the media scanner
                    // may index the file.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "bbc_download");
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponse() {
        try {
            Log.d(logTag, "json response received");
            // Fields are read in order, and getString throws on a missing key. Fields after the
            // first missing key keep their defaults: null, "share" for shareUrl and true for
            // downloadEnabled.
            JSONObject jObject = new JSONObject(jsonResponse);
            JSONObject obj = jObject.getJSONObject("data");
            downstreamUrl = obj.getString("downstream1");
            altDownstreamUrl = obj.getString("downstream2");
            nickname = obj.getString("user_nickname");
            postText = obj.getString("post_content");
            userThumbnail = obj.getString("user_thumbnail_image");
            chatSecret = obj.getString("chat_secret");
            currentStream = obj.getString("current_stream");
            followStatus = obj.getString("follow_status");
            // user_id
            userId = obj.getString("user_id");
            postType = obj.getString("post_type");
            shareUrl = obj.getString("post_share_url");
            userBadge = obj.getString("user_badge");
            cookbookUrl = obj.getString("cookbook_url");
            postDownload = obj.getString("post_download");
            // Only the string "1" enables downloads; any other value disables them.
            if(postDownload.equals("1")) downloadEnabled = true;
            else downloadEnabled = false;
            // Only cookbook posts fill the content, date and view count; other post types get
            // empty strings, which bindViews then shows.
            if(postType.equals("cookbook")) {
                postContent = obj.getString("post_content");
                postDatetime = obj.getString("post_datetime");
                viewCount = obj.getString("post_view_count");
            } else {
                postContent = "";
                postDatetime = "";
                viewCount = "";
            }
            cookies = obj.getString("cookies");
            recommendations = obj.getString("recommendations");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pauseVideo() {
        // The icon shows the action the next tap will take, so pausing shows the play icon.
        playButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.video_view_play_button));
        videoView.pause();
    }

    public void playVideo() {
        // Playing shows the pause icon for the next tap.
        playButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.video_view_pause_button));
        videoView.start();
    }


    /**
     * Each page gets a new CookBookTabFragment whose arguments carry cookbookUrl and
     * recommendations as they were parsed when the page is first created.
     */
    private class CookBookPagerAdapter extends FragmentPagerAdapter {
        public CookBookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 1:
                    new CookBookTabFragment();
                    break;
                default:
                    break;
            }
            Fragment fragment = new CookBookTabFragment();
            Bundle args = new Bundle();
            args.putString("cookBook_url", cookbookUrl);
            args.putString("recommendations", recommendations);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page, so setupTabs makes exactly one tab.
            return 1;
        }
    }
}
