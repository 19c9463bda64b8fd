/*
 * Plays one cookbook video full screen, streaming the URL from the launching intent with a Cookie
 * header taken from the same extras. The playback position is shared through the application
 * singleton: onCreate reads it and onPrepared seeks to it, onResume seeks and clears it,
 * pause/back/close store the current position, and completion resets it to zero before finishing.
 * The seek bar and time label are refreshed by a self-rescheduling handler message every 100 ms
 * from the first prepare until onDestroy. A menu dialog offers share, save-to-collection and
 * report actions, and API replies come back through onRequestResult.
 */
package com.seltevex.bbc.bigbigchannel.Service.Cook_Book;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import androidx.appcompat.app.AlertDialog;
import hk.com.cydara.bigbigchannel.R;
import menus.MenuItemLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BBC_CookBook_VideoView extends BaseCookBookActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, ApiResponseListener {

    int menuResId;
    String cookies;
    String videoUrl;
    boolean allowDownload;
    String[] menuItems;
    AlertDialog.Builder dialogBuilder;
    int savedPosition;
    IntentFilter statusFilter;

    VideoView videoView;
    SeekBar seekBar;
    TextView timeText;
    ImageView playButton, moreButton, fullScreenButton;
    ProgressBar progressBar;

    FrameLayout touchArea;

    LinearLayout controlArea;

    /**
     * Applied to the decor view in onCreate; onWindowFocusChanged later overwrites it with the
     * full immersive flag set each time focus changes.
     */
    int uiVisibility = 4;
    private boolean updatesStopped = false;
    private boolean prepared = false;
    private String shareLink = "share";
    String postId = "";
    /**
     * Set only by the play/pause button; while true, onResume, the report dismiss listener and the
     * save action leave playback paused instead of restarting it.
     */
    boolean userPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_cookbook_videoview);
        Analytics.trackScreen("CookbookFullScreen");
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All extras are optional here; without a bundle, videoUrl, cookies and postId keep their
        // defaults and allowDownload stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("downStream");
            cookies = bundle.getString("cookies");
            allowDownload = bundle.getBoolean("isAllowDownload");
            postId = bundle.getString("post_id");
            // reportPostId takes the same value as postId, which is null when the extra is absent.
            reportPostId = postId;
            shareLink = bundle.getString("shareLink");
        }

        // Captured once so onPrepared can seek on the first prepare, even though onResume clears
        // the shared value before the video is ready.
        savedPosition = BBC_Application.getInstance().getResumePosition();

        statusFilter = new IntentFilter("VideoStatus");

        // Must run after the extras are read, because allowDownload chooses which menu resource,
        // and so which item indices, the dialog shows.
        initMenu();

        loadPost();

        initViews();
    }


    public void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress_loading);

        timeText = (TextView) findViewById(R.id.timeText);

        fullScreenButton = (ImageView) findViewById(R.id.video_full_screen_btn);

        videoView = (VideoView) findViewById(R.id.cook_book_video_view);
        seekBar = (SeekBar) findViewById(R.id.seekBar_video_play);
        playButton = (ImageView) findViewById(R.id.video_play_btn);
        moreButton = (ImageView) findViewById(R.id.video_more_btn);

        touchArea = (FrameLayout) findViewById(R.id.gone_control_area);
        controlArea = (LinearLayout) findViewById(R.id.control_area);

        fullScreenButton.setOnClickListener(new CloseClickListener());

        playButton.setOnClickListener(new PlayPauseClickListener());

        moreButton.setOnClickListener(new MoreClickListener());

        // The cookie string travels as a request header so the stream request carries the same
        // session as the API calls.
        Uri uri = Uri.parse(videoUrl);

        Map<String, String> map = new HashMap<>();
        map.put("Cookie", cookies);

        videoView.setVideoURI(uri, map);

        videoView.setOnPreparedListener(this);

        videoView.setOnErrorListener(this);

        videoView.setOnCompletionListener(this);

        seekBar.setOnSeekBarChangeListener(this);

        // The full-screen touch layer toggles the control bar: visible becomes GONE and anything
        // else becomes VISIBLE, each tap logged as a separate analytics event.
        touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlArea.getVisibility() == View.VISIBLE) {
                    Analytics.trackEvent("Cookbook","tap","HideControl");
                    controlArea.setVisibility(View.GONE);

                } else {
                    Analytics.trackEvent("Cookbook","tap","ShowControl");
                    controlArea.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    void initDismissListener() {
        // Closing the report dialog resumes playback unless the user had paused it with the play
        // button.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!userPaused){
                    startPlayback();
                }
            }
        };
    }

    public void initMenu() {
        menuResId = allowDownload ? R.menu.bbc_cook_book_with_download_item_menu : R.menu.bbc_cook_book_menu;
        menuItems = MenuItemLoader.loadMenuItems(this, menuResId);

        dialogBuilder = new AlertDialog.Builder(this);
        // Actions are chosen by item position, so reordering either menu resource changes which
        // action each index triggers.
        dialogBuilder.setItems(menuItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //share
                                ApiClient.getInstance().share(BBC_CookBook_VideoView.this, BBC_CookBook_VideoView.this, postId);
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
                                startActivity(Intent.createChooser(sharingIntent, "Share:"));
                                break;
                            case 1:
                                //save
                                if(!userPaused){
                                    startPlayback();
                                }
                                ApiClient.getInstance().addToCollection(BBC_CookBook_VideoView.this, BBC_CookBook_VideoView.this, postId, true);
                                break;
                            case 2:

                                // Index 2 reports only in the short menu; with allowDownload set,
                                // index 2 does nothing here and the report moves to index 3.
                                if (!allowDownload) {
                                    pausePlayback();
                                    reportDialog.show();
                                }
                                break;
                            case 3:
                                pausePlayback();
                                reportDialog.show();
                                break;
                            default:
                        }
                    }


                });

    }

    private void loadPost() {

        // Fetches the post for contentId with this activity as listener, so its reply also arrives
        // in onRequestResult.
        ApiClient.getInstance().fetchPost(this, this, contentId, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A user pause survives backgrounding: the video is neither restarted nor repositioned on
        // return.
        if(!userPaused){
            startPlayback();
            // Seeks to a position stored by onPause or a close, then zeroes it so a later resume
            // does not jump back again.
            if (BBC_Application.getInstance().getResumePosition() > 0) {
                videoView.seekTo(BBC_Application.getInstance().getResumePosition());
                BBC_Application.getInstance().setResumePosition(0);
            }

        }
        Log.d(logTag, "onResume at videoview");
    }

    @Override
    protected void onPause() {
        super.onPause();

        pausePlayback();
        // Stores the position so it survives the activity being recreated or replaced. A
        // finishing player has stored its own (zero once the video completed).
        if (!isFinishing()) BBC_Application.getInstance().setResumePosition(videoView.getCurrentPosition());
        Log.d(logTag, "onPause at videoview");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop from rescheduling itself, and removing the pending message
        // prevents one last update after destruction.
        updatesStopped = true;
        progressHandler.removeMessages(1);
    }

    @Override
    public void onRequestResult(JSONObject obj, String tag, String msg) {

        try {
            // Only the add-to-collection reply is handled; a reply with a data field shows the
            // confirmation toast, and every other tag, including the post fetch, is ignored.
            if (tag.equals("/posts/favorites/add")) {

                if (obj != null) {
                    if (obj.has("data"))
                        Toast.makeText(this, getString(R.string.cook_book_menu_added_collection), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Any failure while reading the reply is only printed, so a malformed response never
            // reaches the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Position is zeroed before finish, and onPause skips storing while finishing, so the next
        // open starts from the beginning.
        BBC_Application.getInstance().markCompleted(true);
        BBC_Application.getInstance().setResumePosition(0);
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to VideoView's own handling rather than marking it
        // handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Initial label, e.g. position 0 and duration 95000 ms give "0:00  |  1:35".
        timeText.setText(formatTime(videoView.getCurrentPosition()) + "  |  " + formatTime(videoView.getDuration()));

        prepared = true;

        // The seek bar works in milliseconds, so its progress equals the player position and no
        // scaling is needed when seeking.
        seekBar.setMax(videoView.getDuration());
        seekBar.setProgressTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));
        seekBar.setSecondaryProgressTintList(ContextCompat.getColorStateList(this, R.color.Main_Colour_Orange));
        seekBar.setThumbTintList(ContextCompat.getColorStateList(this, R.color.bc_main_background_white));

        // Starts the refresh loop only once the duration is known, since each tick reads
        // getDuration and seekBar.getMax.
        progressHandler.sendEmptyMessageDelayed(1, 100);

        videoView.start();
        videoView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), android.R.color.transparent));

        // Portrait only when the frame is taller than wide; a square video falls to landscape.
        if (mp.getVideoWidth() < mp.getVideoHeight()) {
            Log.d(logTag, "2 orientation is vertical");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            Log.d(logTag, "2 orientation is horizontal");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // savedPosition, read in onCreate, is for the first prepare only: a later one keeps the
        // seek that onResume queued.
        if (savedPosition > 0) {

            videoView.seekTo(savedPosition);
            savedPosition = 0;

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

        // Programmatic setProgress calls from the refresh loop arrive with fromUser false, so they
        // never trigger a seek back into the player.
        if (fromUser) {

            Log.d(this.getClass().getSimpleName(), "seek bar seekTo from user select***");

            BBC_CookBook_VideoView.this.runOnUiThread(new Runnable() {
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

    @Override
    public void onBackPressed() {

        pausePlayback();
        // Stores the position directly because onPause, running after super.onBackPressed finishes
        // the activity, will not store it.
        BBC_Application.getInstance().setResumePosition(videoView.getCurrentPosition());
        super.onBackPressed();
    }

    /**
     * Formats a time in milliseconds as [h:]m:ss, the hours only when non-zero.
     */
    public String formatTime(long mils) {

        String displayTime = "";
        // Example: 3725000 ms gives hours 1, remainder 125000, minutes 2, seconds 5, so "1:2:05";
        // minutes are never zero-padded.
        int hours = (int) (mils / 3600000);
        int minutes = (int) (mils % 3600000) / 60000;
        int seconds = (int) (mils % 3600000 % 60000 / 1000);

        if (hours > 0) {
            displayTime = hours + ":";
        }

        displayTime += minutes + ":";

        if (seconds < 10) {
            displayTime += "0" + seconds;
        } else {
            displayTime += "" + seconds;
        }

        return displayTime;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on each focus change so the status and navigation bars hide again after
        // dialogs or system gestures reveal them.
        if (getWindow().getDecorView().getRootView() != null) {
            getWindow().getDecorView().getRootView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    void showReportDialog(){
        // Pauses before showing the confirmation; its dismiss listener decides whether playback
        // restarts.
        pausePlayback();
        AlertDialog.Builder reportBuilder = new AlertDialog.Builder(this);
        reportBuilder.setMessage(getString(R.string.report_success));
        reportBuilder.setPositiveButton(getString(R.string.ok), null);
        reportBuilder.setOnDismissListener(dismissListener);
        reportBuilder.show();
    }

    public void pausePlayback(){

        // The isPlaying check keeps the button icon in step with the actual state and makes
        // repeated calls harmless.
        if(videoView.isPlaying()){
            playButton.setImageDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.video_view_play_button));
            videoView.pause();
        }
    }

    public void startPlayback(){
        // Mirrors pausePlayback: the icon switches to pause only when playback actually starts.
        if(!videoView.isPlaying()){
            playButton.setImageDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.video_view_pause_button));
            videoView.start();
        }
    }

    class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.trackEvent("Cookbook","tap","More");
            pausePlayback();
            // Playback pauses while the menu is open; only the save action restarts it.
            dialogBuilder.show();
        }
    }

    class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (videoView != null) {

                if (videoView.isPlaying()) {
                    Analytics.trackEvent("Cookbook","tap","Pause");
                    pausePlayback();
                    userPaused = true;

                } else {
                    Analytics.trackEvent("Cookbook","tap","Play");
                    startPlayback();
                    userPaused = false;

                }

                prepared = !prepared;

            }
        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.trackEvent("Cookbook","tap","CloseFullScreen");
            pausePlayback();
            // Stored explicitly because onPause skips storing once finish has been called.
            BBC_Application.getInstance().setResumePosition(videoView.getCurrentPosition());
            finish();
        }
    }

    /**
     * Message code 1 is the sole refresh tick, sent first by onPrepared and re-sent by itself
     * while updatesStopped is false.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    int position = videoView.getCurrentPosition();
                    seekBar.setProgress(position);

                    // Converts the buffer percentage into seek bar units, e.g. 40 percent of a
                    // 200000 ms max gives secondary progress 80000.
                    int bufferedProgress = videoView.getBufferPercentage() * seekBar.getMax() / 100;
                    seekBar.setSecondaryProgress(bufferedProgress);


                    timeText.setText(formatTime(videoView.getCurrentPosition()) + " | " + formatTime(videoView.getDuration()));

                    // The loop runs until onDestroy sets updatesStopped. removeMessages ensures
                    // only one refresh message is ever pending.
                    if (!updatesStopped) {
                        progressHandler.removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }

                    break;
                default:
            }
        }
    };

}
