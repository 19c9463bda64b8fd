/*
 * Drives the time-shift (live rewind) control bar for a live stream, using a set-top-box layout or
 * one of two mobile layouts picked in initView. The seek bar runs from 0 to 10000: 10000 is the
 * live edge, and mOffset holds how many milliseconds playback sits behind it. Drags, remote key
 * steps and timestamps all end in a SEEK_TO message, which either seeks mPlayer or sends a
 * LIVEAD_TIMESHIFT event to the ViewEventListener. mHandler serialises hiding, the once-a-second
 * progress refresh, seeking and debounced play/pause, while pause() starts a Timer that watches
 * how far a pause drifts past the time-shift boundary.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.ThumbnailInfo;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimeShiftPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener , View.OnClickListener{

    /**
     * Offset in milliseconds from which playback counts as time-shifted. At 60000 ms or more
     * behind live, the time-shift icon appears and the interactive-live button hides. With live
     * ads enabled, seeks to such offsets become LIVEAD_TIMESHIFT events instead of direct seeks.
     */
    public static final int DEFAULT_TIMESHIFT_MODE_TIME = 1000 * 60; // 60seconds
    public static final String TAG = TimeShiftPlayerUIController.class.getName();
    /**
     * Static and mutable, so setTSSegment on any instance changes it for every instance. Seeks
     * through ExoAdaptivePlayer are pulled back so they land at least this many milliseconds
     * before the player duration. The default is 24000 ms, three segments of 8 s.
     */
    public static long LIVE_NEED_BUFFER_TIME = 8000 * 3L; // 8sec segment
    /**
     * Milliseconds show() waits before posting FADE_OUT; show(0) instead cancels the fade, so the
     * bar stays up until hide() runs.
     */
    private static final int sDefaultTimeout = 3000;
    private static final long sDefaultSeekTime = 30000;
    /**
     * Delay before a SEEK_TO posted by setSeekProgress with isDelay runs. Each call removes the
     * pending SEEK_TO first, so key presses arriving within 1.5 s of each other collapse into one
     * seek at the final position.
     */
    private static final int sDefaultSeekToTimeout = 1500;
    /**
     * Message codes for mHandler: FADE_OUT hides the bar, SHOW_PROGRESS drives the refresh loop,
     * SEEK_TO applies a prepared seek, and PLAYORPAUSE runs the debounced toggle.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    private static final int PLAYORPAUSE = 4;

    /**
     * Runs each second on the Timer thread once pause() starts it, but only posts to mHandler, so
     * all reads and writes of the pause fields happen on the handler's thread. It stops itself
     * when playback has resumed or the player is gone. Otherwise it raises EXCEEDTIMESHIFTBOUNDARY
     * once the bar sits at its oldest end and the pause has outlasted the remaining window plus
     * timeshiftBoundary seconds.
     */
    class TimeShiftBoundaryTimerTask extends TimerTask {

        @Override
        public void run() {


            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A playing or missing player means the pause ended by some other path;
                        // resetting the timer and the pause bookkeeping lets the next pause start
                        // from clean values.
                        if (mPlayer == null || mPlayer.getPlayer() == null || mPlayer.getPlayer().isPlaying()) {

                            destoryTimeShiftBoundaryTimer();
                            offset4pause = 0;
                            mCurrentSystemTime = 0;
                            return;
                        }

                        long current_system_time = System.currentTimeMillis();
                        // Pause time beyond the window that was left behind the pause point.
                        // Example: paused at offset4pause 0 with duration 600000; after a 660 s
                        // pause, exceededTime = 660000 − 600000 = 60000, which meets a
                        // timeshiftBoundary of 60.
                        long exceededTime = current_system_time - mCurrentSystemTime - (mPlayer.getDuration() - offset4pause);
                        int progress = 0;
                        if (seekBar != null) {
                            progress = seekBar.getProgress();
                        }
                        // Progress at or below 0 means the SHOW_PROGRESS loop has pushed the
                        // paused position off the oldest end of the window.
                        if (progress <= 0 && mPause && mCurrentSystemTime > 0
                                && exceededTime >= timeshiftBoundary * 1000) {
                            //Time Shift timebox
                            if (viewEventListener != null) {
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY, exceededTime);
                            }

                            destoryTimeShiftBoundaryTimer();
                            offset4pause = 0;
                            mCurrentSystemTime = 0;
                        }
                    }
                });
            }

        }
    }

    /**
     * Events sent through ViewEventListener.onViewEvent, some with extra arguments. SEEK_FORWARD,
     * SEEK_BACKWARD and SEEK_STAY carry the new offset and a time-shift-mode flag. SEEKBAR_OFFSET,
     * SEEK_FROM and SEEK_TO carry an offset in ms, and EXCEEDTIMESHIFTBOUNDARY carries the
     * exceeded milliseconds.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        PLAY_BUTTON(), PAUSE_BUTTON(), SEEKBAR(), SEEK_STAY(), SEEK_FORWARD(), SEEK_BACKWARD(), SEEK_FROM(), SEEK_TO(), CLEAR_CAPTIONSTRING(), SETTING(), FULL_SCREEN(), CLOSE(), LIVEAD_TIMESHIFT(), GESTURE(), MOBILE_SEEK_START
        , SEEKBAR_OFFSET
        , EXCEEDTIMESHIFTBOUNDARY, SHOW, HIDE,
        INTERACTIVE_LIVE
    }

    /**
     * Held weakly so the controller does not keep the Activity alive. UI work is posted through
     * its runOnUiThread, and most methods check get() and skip their work once it is gone.
     */
    private final WeakReference<Activity> mActivityRef;
    private VideoPlayerFactory.DeviceType deviceType;
    private Context mContext;
    private MediaPlayerControl mPlayer;

    /**
     * Whole seconds; the boundary checks multiply it by 1000 before comparing with millisecond
     * values.
     */
    private int timeshiftBoundary;
    private View controller;
    private Timer timer;
    private TimeShiftBoundaryTimerTask timertask;
    private LayoutInflater inflater;
    private Toast toast;

    /**
     * mShowing records whether the bar is visible and keeps show and hide from repeating their
     * layout work. mShowClose only takes effect when titleVisibility next runs.
     */
    private boolean mShowing, mShowSeekbar, mShowClose;
    /**
     * True from pause() or pause4Buffering() until the next play or seek. Together with
     * mCurrentSystemTime > 0, it makes the SHOW_PROGRESS loop grow the offset while playback
     * stands still behind a moving live edge.
     */
    private boolean mPause = false;
    /**
     * Set by onStartTrackingTouch and setSeekProgress, and in this class cleared only by
     * seekComplete. While it is set, setProgress and the paused-offset refresh leave the bar alone
     * so they do not fight the position being chosen.
     */
    private boolean mDragging;
    private boolean mEnableLiveAd = false;
    private boolean mCanZoomToFill = false;
    /**
     * False until enableUI, and show() returns at once while it is false.
     */
    private boolean allowUI;
    private DisplayStatus currentDisplayStatus;
    private Rect mRect;
    private ViewEventListener viewEventListener = null;
    /**
     * Wall-clock ms at which the current pause began; 0 when not paused, and every pause-related
     * check treats 0 as "not paused".
     */
    private long mCurrentSystemTime = 0;
    /**
     * Seek target in the time base of mPlayer.getPlayer(), in ms. It is written before SEEK_TO is
     * posted and read when that message runs, so it must be set before the message is sent.
     */
    private long mSeekToPosition = 0;
    /**
     * Milliseconds behind the live edge of the last applied seek or reported offset; 0 means live.
     */
    private long mOffset = 0;
    /**
     * When above 0, the earliest program date-time the user may seek to; earlier targets are moved
     * up to it and a toast explains why.
     */
    private long mVodLiveStartTime = 0;
    /**
     * Either 0 or 1. In full screen with zoom-to-fill allowed, 0 shows the fill icon and 1 the
     * shrink icon.
     */
    private int mFullScreenMode = 0;
    /**
     * CTS of the latest thumbnail added. While thumbnails are still arriving, positions more than
     * 10 beyond it show no image.
     */
    private int mLastThumbnailCTS = 0;

    private boolean mIsDynamicThumbnailRecvEnd = false;
    private boolean mUseDynamicThumbnail = false;
    private boolean mIsTrackingTouch = false;
    private boolean mInteractiveLiveEnable = false;
    private ArrayList<ThumbnailInfo> mThumbnailList = null;
    private int mType = 0;
    private LinearLayout play_button_layout, setting_button_layout, time_shift_icon;
    private LinearLayout seekbar_container;
    private LinearLayout prosition_over_duration_layout;
    private LinearLayout current_date_time_for_seekbar_container;
    private LinearLayout prosition_dynamic_thumbnail_layout;
    private LinearLayout gesture_layout;
    private LinearLayout time_shift_controller;
    private LinearLayout background_top;
    private LinearLayout background_bottom;
    private ConstraintLayout media_controller_container;
    private FrameLayout adUiContainer;
    private SeekBar seekBar;
    private ImageView play_button, fullscreen, close, mCurrentThumbnail;
    private int currentX = 0;
    private int currentY = 0;
    private int currentThumbnailX = 0;
    private int currentThumbnailY = 0;
    private TextView playing_time_title, mPosition_over_duration, for_ward_time, back_ward_time, play_title, setting_title, mTitle, real_time_title, current_date_time_for_seekbar;
    private boolean mShowTitle = false;

    private LinearLayout interactive_live_button_layout;
    private TextView interactive_live_title;

    //Handler
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the controller, which the no-argument
        // Handler constructor uses. State changed here shares that thread with the runOnUiThread
        // bodies only when construction happened on the UI thread.
        @Override
        public void handleMessage(Message msg) {

            long pos = 0;
            switch (msg.what) {

                case FADE_OUT:
                    hide();
                    break;
                // While visible and playing, labels are refreshed every second. setProgress
                // returns 0 or 1000, so 1000 − pos % 1000 is always 1000 ms. The else branch keeps
                // the loop alive at the same pace so a pause can keep moving the bar.
                case SHOW_PROGRESS:

                    if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    } else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);

                        if (!mDragging && mPlayer != null && !mPlayer.isPlaying() && (mPause && seekBar != null && mCurrentSystemTime > 0)) {

                            // While paused, the live edge keeps advancing, so the offset grows by
                            // the time since the pause began. Example: mOffset 30000 and a 45 s
                            // pause give 75000, capped at the duration.
                            long offset = mOffset + (System.currentTimeMillis() - mCurrentSystemTime);

                            if (offset > mPlayer.getDuration()) {
                                offset = mPlayer.getDuration();
                            }

                            if (viewEventListener != null)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR_OFFSET, offset);

                            int q = 0;
                            long duration = mPlayer.getDuration();
                            if (duration <= 0) {
                                return;
                            }
                            long pos_distance = (duration - offset);       //disatnace = duration - offset
                            if (pos_distance < 0) {
                                pos_distance = 0;
                            } else if (pos_distance > duration) {
                                pos_distance = duration;
                            }

                            // Example: duration 600000 and offset 120000 give pos_distance 480000,
                            // so progress = 480000 × 10000 / 600000 = 8000 of 10000.
                            q = (int) (pos_distance * 10000 / duration);   //progress = position distance / duration
                            seekBar.setProgress(q);

                            if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {
                                String liveText  = "Live";
                                if( mContext != null ){
                                    liveText = mContext.getString(R.string.time_shift_live);
                                }
                                mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime((int) offset) : liveText);
                                pos =setProgress();
                            }
                            else if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {

                                pos = setProgress();
                            }

                            if (offset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                                time_shift_icon.setVisibility(View.VISIBLE);
                            } else {
                                time_shift_icon.setVisibility(View.GONE);
                            }

                            if( mInteractiveLiveEnable ) {

                                if (interactive_live_button_layout != null) {
                                    interactive_live_button_layout.setVisibility(offset >= DEFAULT_TIMESHIFT_MODE_TIME ? View.GONE : View.VISIBLE);
                                }
                            }
                            else {
                                if (interactive_live_button_layout != null) {
                                    interactive_live_button_layout.setVisibility(View.GONE);
                                }
                            }

                        }

                    }


                    break;

                // Applies a seek prepared by setSeekProgress or play(). msg.obj holds the target
                // offset in ms behind live, or leaves it at −1 when absent; mSeekToPosition holds
                // the matching player position.
                case SEEK_TO:

                    long offsetForJave = -1;

                    if (msg != null) {
                        if (msg.obj != null) {
                            offsetForJave = (long) msg.obj;
                        }
                    }

                    Bundle bundle = msg.getData();

                    // Message.getData creates an empty Bundle when none was set, so messages
                    // posted by play() read false here. The flag is true only from setSeekProgress
                    // without delay or remote origin, and then a deep offset seeks directly even
                    // with live ads enabled.
                    boolean isTimeShiftForTimeStamp = bundle.getBoolean("isTimeShiftForTimeStamp", false);

                    if (mPlayer != null) {

                        // Offset 0 is a return to live. The seek runs only for ExoAdaptivePlayer,
                        // and if the previous mOffset was time-shifted with live ads on, the
                        // listener handles the switch instead of a direct seek.
                        if (offsetForJave == 0) {
                            if (mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer) {

                                boolean isTimeShiftMode = (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME ? true : false);
                                long duration = mPlayer.getPlayer().getDuration();
                                // keep a buffer margin behind the live edge
                                if (duration > 0 && duration - mSeekToPosition < LIVE_NEED_BUFFER_TIME) {
                                    // Example: player duration 600000 and target 590000 leave a
                                    // 10000 ms gap, less than 24000, so the target becomes 576000,
                                    // 24 s before the end.
                                    mSeekToPosition = (int) (duration - LIVE_NEED_BUFFER_TIME);
                                }

                                if (isTimeShiftMode && mEnableLiveAd ) {
                                    if (viewEventListener != null)
                                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offsetForJave);
                                } else {
                                    mPlayer.seekTo((int) mSeekToPosition);
                                }

                            }
                        } else if(offsetForJave >= DEFAULT_TIMESHIFT_MODE_TIME && mEnableLiveAd && !isTimeShiftForTimeStamp) {
                            //change playable URL for live ad
                            if (viewEventListener != null)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offsetForJave);
                        } else {
                            if (mPlayer.getPlayer() != null  && mPlayer.getPlayer() instanceof ExoAdaptivePlayer) {
                                long duration = mPlayer.getPlayer().getDuration();
                                // keep a buffer margin behind the live edge
                                if (duration > 0 && duration - mSeekToPosition < LIVE_NEED_BUFFER_TIME) {
                                    mSeekToPosition = (int) (duration - LIVE_NEED_BUFFER_TIME);
                                }
                            }

                            mPlayer.seekTo((int) mSeekToPosition);
                        }
                        // Any seek ends the pause, so SHOW_PROGRESS stops growing the offset and
                        // the boundary checks stop firing.
                        mPause = false;
                        mCurrentSystemTime = 0;
                    }

                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);


                    if (offsetForJave >= 0) {

                        // A smaller new offset means moving toward live and is reported as
                        // SEEK_FORWARD; a larger one is SEEK_BACKWARD and an equal one is
                        // SEEK_STAY. mOffset is updated only after the comparison.
                        boolean isTimeShiftMode = (offsetForJave >= DEFAULT_TIMESHIFT_MODE_TIME ? true : false);

                        if (mOffset > offsetForJave) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, offsetForJave, isTimeShiftMode);
                        } else if (mOffset < offsetForJave) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, offsetForJave, isTimeShiftMode);
                        } else {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, offsetForJave, isTimeShiftMode);
                        }
                        mOffset = offsetForJave;
                    }
                    if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB ){
                        String liveText  = "Live";
                        if( mContext != null ){
                            liveText = mContext.getString(R.string.time_shift_live);
                        }
                        // The STB label shows "-" plus the offset formatted by Util.stringForTime,
                        // or the localized live text at offset 0.
                        mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset) : liveText);
                    }

                    if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {

                        time_shift_icon.setVisibility(View.VISIBLE);
                    } else {

                        time_shift_icon.setVisibility(View.GONE);
                    }

                    if( mInteractiveLiveEnable ) {
                        if (interactive_live_button_layout != null) {
                            interactive_live_button_layout.setVisibility(mOffset >= DEFAULT_TIMESHIFT_MODE_TIME ? View.GONE : View.VISIBLE);
                        }
                    }
                    else {
                        if (interactive_live_button_layout != null) {
                            interactive_live_button_layout.setVisibility(View.GONE);
                        }
                    }

                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mOffset);
                    break;
                case PLAYORPAUSE:
                    // Arrives 200 ms after the last playorpause() call; see there.
                    playorpauseToggle();
                    break;
            }
        }
    };

    /**
     * Uses the application context for strings, dimensions and toasts, and reads the device type
     * before initView because the layout choice depends on it. Type 0 and type 1 pick the two
     * mobile layouts.
     */
    public TimeShiftPlayerUIController(Activity context, int type) {
        mActivityRef = new WeakReference<Activity>(context);
        mContext = (Context) context.getApplicationContext();
        deviceType = VideoPlayerFactory.getDeviceType();
        mShowSeekbar = true;
        mShowClose = true;

        mType = type;
        initView();

    }

    /**
     * Inflates the layout and looks up its views. The STB layout gets TimeShiftSeekBar and the
     * floating date-time box, while the mobile layouts get click handlers and a touch forwarder.
     * initialize() calls this again, which replaces every view reference and empties the thumbnail
     * list.
     */
    private void initView() {

        mThumbnailList = new ArrayList<ThumbnailInfo>();
        inflater = LayoutInflater.from(mContext);

        if (deviceType == VideoPlayerFactory.DeviceType.STB) {
            controller = inflater.inflate(R.layout.time_shift_player_controller_v2, null);
            // The cast requires seekbar1 in the STB layout to be a TimeShiftSeekBar; sectionTime
            // casts to the same type when setting labels.
            seekBar = (TimeShiftSeekBar) controller.findViewById(R.id.seekbar1);
            media_controller_container = (ConstraintLayout) controller.findViewById(R.id.media_controller_container);
            background_top = (LinearLayout) controller.findViewById(R.id.background_top);

            adUiContainer  = (FrameLayout) controller.findViewById(R.id.adUiContainer);
            background_bottom = (LinearLayout) controller.findViewById(R.id.background_bottom);

            adUiContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                @Override
                public void onChildViewAdded(View parent, View child) {
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                    if( background_top != null && background_bottom != null && adUiContainer != null ){
                        adUiContainer.getChildCount();
                    }

                }
            });

            seekbar_container = (LinearLayout) controller.findViewById(R.id.seekbar_container);
            prosition_over_duration_layout = (LinearLayout) controller.findViewById(R.id.prosition_over_duration_layout);
            play_title = (TextView) controller.findViewById(R.id.play_title);
            real_time_title = (TextView) controller.findViewById(R.id.real_time_title);
            back_ward_time = (TextView) controller.findViewById(R.id.back_ward_title);
            for_ward_time = (TextView) controller.findViewById(R.id.for_ward_title);
            current_date_time_for_seekbar_container = (LinearLayout) controller.findViewById(R.id.current_date_time_for_seekbar_container);
            current_date_time_for_seekbar = (TextView) controller.findViewById(R.id.current_date_time_for_seekbar);

            prosition_dynamic_thumbnail_layout = (LinearLayout) controller.findViewById(R.id.prosition_dynamic_thumbnail_layout);


        } else {
            if (mType == 0) {
                controller = inflater.inflate(R.layout.mobile_time_shift_player_controller, null);
                // Only the type 0 layout has the interactive-live button. In other layouts the
                // field stays null, and each use of it checks for null.
                interactive_live_button_layout = (LinearLayout) controller.findViewById(R.id.interactive_live_button_layout);
                interactive_live_button_layout.setOnClickListener(this);
                interactive_live_title = (TextView)controller.findViewById(R.id.interactive_live_title);

            }
            else if (mType == 1) {
                controller = inflater.inflate(R.layout.mobile_time_shift_player_controller_anywhere, null);
            }

            seekBar = (SeekBar) controller.findViewById(R.id.seekbar1);
            play_button_layout = (LinearLayout) controller.findViewById(R.id.play_button_layout);
            setting_button_layout = (LinearLayout) controller.findViewById(R.id.setting_button_layout);
            gesture_layout = (LinearLayout) controller.findViewById(R.id.gesture_layout);

            play_button = (ImageView) controller.findViewById(R.id.play_button);
            fullscreen = (ImageView) controller.findViewById(R.id.fullscreen);
            close = (ImageView) controller.findViewById(R.id.close);

            play_title = (TextView) controller.findViewById(R.id.play_title);
            setting_title = (TextView) controller.findViewById(R.id.setting_title);
            mTitle = (TextView) controller.findViewById(R.id.title);

            play_button_layout.setOnClickListener(this);
            setting_button_layout.setOnClickListener(this);
            fullscreen.setOnClickListener(this);
            close.setOnClickListener(this);



            seekbar_container = (LinearLayout) controller.findViewById(R.id.seekbar_container);
            // forward touches near the seek bar to it, clamped to its horizontal bounds
            seekbar_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    final Rect rect = new Rect();
                    seekBar.getHitRect(rect);

                    // Accepts touches up to 500 px above or below the bar and within its
                    // horizontal span, so a thin bar is easier to hit. The copy is placed on the
                    // bar's vertical centre with x relative to its left edge, because getHitRect
                    // gives parent coordinates while onTouchEvent expects the bar's own.
                    if (motionEvent.getY() >= rect.top - 500 && motionEvent.getY() <= rect.bottom + 500 &&
                            motionEvent.getX() >= rect.left && motionEvent.getX() <= rect.right) {
                        float y = rect.top + rect.height() / 2;
                        float x = motionEvent.getX() - rect.left;
                        if (x < 0) {

                            x = 0;

                        } else if (x > rect.width()) {
                            x = rect.width();
                        }
                        MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                                motionEvent.getAction(), x, y, motionEvent.getMetaState());

                        return seekBar.onTouchEvent(event);

                    }
                    return false;
                }
            });

        }

        mCurrentThumbnail = (ImageView) controller.findViewById(R.id.current_thumbnail);
        time_shift_controller = (LinearLayout) controller.findViewById(R.id.time_shift_controller);
        time_shift_icon = (LinearLayout) controller.findViewById(R.id.time_shift_icon);
        time_shift_controller.setVisibility(View.GONE);
        time_shift_icon.setVisibility(View.GONE);

        mPosition_over_duration = (TextView) controller.findViewById(R.id.position_over_duration);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // A maximum of 10000 gives 0.01% steps, and every conversion in this class divides by
            // it. Starting at 10000 puts the thumb at the live edge.
            seekBar.setMax(10000);
            seekBar.setProgress(10000);
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl player) {

        // Setting the player also refreshes the play/pause label, because it depends on isPlaying.
        mPlayer = player;
        updatePausePlay();
    }

    public void setCanZoomToFill(boolean canZoomToFill) {
        mCanZoomToFill = canZoomToFill;
    }

    public void setVodLiveStartTime(long vodLiveStartTime) {
        mVodLiveStartTime = vodLiveStartTime;
    }

    public void setTimeshiftBoundary(int timeshiftBoundary) {
        // In seconds; see the boundary checks in play() and the timer task.
        this.timeshiftBoundary = timeshiftBoundary;
    }

    public void setMargins(Rect rect) {
        this.mRect = rect;
    }

    public void setInteractiveLiveEnable( boolean interactive ) {
        this.mInteractiveLiveEnable = interactive;
    }

    /**
     * Takes the segment length in seconds and keeps three segments as the buffer margin. Example:
     * 6 s gives 18000 ms. The field is static, so every controller sees the new value.
     */
    public void setTSSegment(long tsLength) {

        LIVE_NEED_BUFFER_TIME = tsLength * 1000 * 3;

        android.util.Log.d("TimeShiftPlayerUIController", "LIVE_NEED_BUFFER_TIME: " + LIVE_NEED_BUFFER_TIME);
    }

    public long getVodLiveStartTime() {
        return mVodLiveStartTime;
    }

    public long getOffset() {
        return mOffset;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Resizes the controller to the current surface size. It is pinned top-left while an
     * INVERTED_LSHAPE ad shows, top-centred for other ads, and centred otherwise, with mRect
     * applied as margins when set.
     */
    public void onConfigurationChanged() {

        if (mPlayer != null && mActivityRef.get() != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {

                        View surfaceView = mPlayer.getPlayer().getSurface();
                        int gravity = Gravity.CENTER;
                        try{
                            if( TVBAdManager.getInstance(mContext).isADDisplaying ) {
                                gravity = (TVBAdManager.getInstance(mContext).mAdType == TVBAdManager.AdType.INVERTED_LSHAPE) ? Gravity.LEFT|Gravity.TOP : Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getHeight(), gravity);

                        if (mRect != null) {
                            layoutParams.setMargins(mRect.left, mRect.top,
                                    mRect.right, mRect.bottom);
                        }

                        controller.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * The timeout is in ms, and 0 means stay visible. Layout setup runs only when the bar is
     * hidden, but the labels, the refresh loop and the fade timer are reset on every call, so
     * calling again while visible pushes the fade back.
     */
    public void show(int timeout) {

        if (!allowUI) {
            return;
        }

        if (mActivityRef.get() != null) {


            mActivityRef.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!mShowing) {

                        // sectionTime runs only once; calling it on every first show covers the
                        // case where the duration was still unknown at earlier shows.
                        sectionTime();

                        setProgress();
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {

                            View surfaceView = mPlayer.getPlayer().getSurface();
                            int gravity = Gravity.CENTER;
                            try{
                                if( TVBAdManager.getInstance(mContext).isADDisplaying ) {
                                    gravity = (TVBAdManager.getInstance(mContext).mAdType == TVBAdManager.AdType.INVERTED_LSHAPE) ? Gravity.LEFT|Gravity.TOP : Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getHeight(), gravity);
                            controller.setLayoutParams(layoutParams);

                        }

                        time_shift_controller.setVisibility(View.VISIBLE);
                        time_shift_icon.setVisibility(View.GONE);
                        if( mInteractiveLiveEnable ) {
                            if (interactive_live_button_layout != null) {
                                interactive_live_button_layout.setVisibility(mOffset < DEFAULT_TIMESHIFT_MODE_TIME ? View.VISIBLE : View.GONE);
                            }
                        }
                        else {
                            if (interactive_live_button_layout != null) {
                                interactive_live_button_layout.setVisibility(View.GONE);
                            }
                        }

                        if (viewEventListener != null)
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW);

                        if (current_date_time_for_seekbar_container != null) {

                            // The box is placed above the thumb before it becomes visible, so it
                            // does not flash at a stale position.
                            moveDutationContainer();
                            current_date_time_for_seekbar_container.setVisibility(View.VISIBLE);
                        }

                        if (prosition_dynamic_thumbnail_layout != null && mThumbnailList != null && mThumbnailList.size() > 0) {

                            moveDutationContainer();
                            prosition_dynamic_thumbnail_layout.setVisibility(View.VISIBLE);

                        }

                        mShowing = true;

                    }
                    updatePausePlay();
                    updateFullScreen();

                    if (mHandler != null) {
                        mHandler.removeMessages(SHOW_PROGRESS);

                        mHandler.sendEmptyMessage(SHOW_PROGRESS);

                        Message msg = mHandler.obtainMessage(FADE_OUT);
                        if (timeout != 0) {
                            mHandler.removeMessages(FADE_OUT);
                            mHandler.sendMessageDelayed(msg, timeout);

                        } else {
                            mHandler.removeMessages(FADE_OUT);
                        }
                    }
                }
            });

        }
    }

    /**
     * Keeps SHOW_PROGRESS running while paused, so the offset keeps growing even with the bar
     * hidden. The time-shift icon comes back when time-shifted because the hidden bar no longer
     * shows the position.
     */
    public void hide() {

        if (mActivityRef.get() != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    if (mShowing) {

                        try {


                            if (mPlayer != null && mPlayer.isPlaying() && !mPause) {
                                if (mHandler != null) {
                                    mHandler.removeMessages(SHOW_PROGRESS);
                                }

                            }

                            if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {

                                View surfaceView = mPlayer.getPlayer().getSurface();
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getHeight(), Gravity.CENTER);
                                controller.setLayoutParams(layoutParams);

                            }


                            time_shift_controller.setVisibility(View.GONE);
                            time_shift_icon.setVisibility(View.GONE);

                            if (viewEventListener != null)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE);

                            if (current_date_time_for_seekbar_container != null) {

                                current_date_time_for_seekbar_container.setVisibility(View.GONE);

                            }

                            if (prosition_dynamic_thumbnail_layout != null) {

                                prosition_dynamic_thumbnail_layout.setVisibility(View.GONE);

                            }


                            if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {

                                time_shift_icon.setVisibility(View.VISIBLE);
                            }


                        } catch (IllegalArgumentException ex) {

                            // A rejected layout change is only logged, and mShowing is cleared
                            // either way so a later show() redoes the setup.
                            Log.w("MediaController", "already removed");
                        }
                        mShowing = false;

                    }

                }
            });


        }
    }

    /**
     * Cancels a pending auto-hide only; a visible bar stays up.
     */
    void lockUI() {
        if (mHandler != null)
            mHandler.removeMessages(FADE_OUT);

    }

    /**
     * Hides the bar and cancels any fade; show() refuses to run until enableUI.
     */
    public void disableUI() {
        allowUI = false;
        hide();
        lockUI();
    }

    /**
     * Cancels the boundary timer and drops every pending handler message, so no queued seek or
     * refresh reaches a released player. Later calls find a null player and listener, and most of
     * them do nothing.
     */
    public void release() {
        destoryTimeShiftBoundaryTimer();

        if (mHandler != null) {

            mHandler.removeCallbacksAndMessages(null);
        }

        viewEventListener = null;
        mPlayer = null;

        if (adUiContainer != null) {
            adUiContainer.removeAllViews();
        }
    }

    public void enableUI() {
        allowUI = true;
    }

    public void setEnableLiveAd(boolean enableLiveAd) {
        mEnableLiveAd = enableLiveAd;
    }

    /**
     * Cancels a seek still waiting out the delay from setSeekProgress.
     */
    public void removeSeekTo() {

        if (mHandler != null)
            mHandler.removeMessages(SEEK_TO);
    }

    /**
     * Returns 0 with no player or while dragging, otherwise 1000 after refreshing labels; the
     * SHOW_PROGRESS loop uses the value for its delay.
     */
    private int setProgress() {

        Log.i("TimeLogManager", "setProgress "+mDragging);
        if (mPlayer == null || mDragging) {
            return 0;
        }

        moveDutationContainer();
        updatePausePlay();

        if (mPlayer != null) {

            if (deviceType == VideoPlayerFactory.DeviceType.STB) {

                if(mPlayer.getPlayer() != null ) {
                    try {
                        long currentTime = mPlayer.getPlayer().getCurrentDateTime();
                        // A date-time earlier than mVodLiveStartTime is shown as the start time;
                        // when Util.stringForProgramTime gives null, the live text is shown
                        // instead.
                        String playingTime = Util.stringForProgramTime(mVodLiveStartTime > 0 && currentTime < mVodLiveStartTime ? mVodLiveStartTime : currentTime );
                        String liveText  = "Live";
                        if( mContext != null ){
                            liveText = mContext.getString(R.string.time_shift_live);
                        }
                        if (current_date_time_for_seekbar != null) {
                            current_date_time_for_seekbar.setText(playingTime != null ? playingTime : liveText);
                        }
                    } catch( Exception ex ) {
                        ex.printStackTrace();
                    }
                }

            } else {

                if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {

                    if(mPlayer.getPlayer() != null ) {
                        try {

                            int newPosition = seekBar.getProgress();

                            long offset = mPlayer.getDuration();
                            // Converts progress to a distance from the oldest edge, then to ms
                            // behind live. Example: progress 10000 gives position 0, so the label
                            // reads live; any lower progress shows the program time.
                            long durationPosition = newPosition * offset / 10000L;
                            durationPosition = (durationPosition < 0) ? 0 : durationPosition;
                            durationPosition = (durationPosition > offset) ? offset : durationPosition;

                            long position = offset - durationPosition;

                            long currentTime = mPlayer.getPlayer().getCurrentDateTime();
                            String playingTime = Util.stringForProgramTime(mVodLiveStartTime > 0 && currentTime < mVodLiveStartTime ? mVodLiveStartTime : currentTime);

                            String liveText  = "Live";
                            if( mContext != null ){
                                liveText = mContext.getString(R.string.time_shift_live);
                            }
                            mPosition_over_duration.setText(position > 0 ? playingTime : liveText);
                        } catch( Exception ex ) {
                            ex.printStackTrace();
                        }
                    }

                }

            }

            return 1000;
        }
        return 0;
    }

    private void moveDutationContainer() {

        if (current_date_time_for_seekbar_container != null && media_controller_container != null) {

            // place the time box (and thumbnail) above the seek bar thumb
            int[] mcl = new int[2];
            media_controller_container.getLocationOnScreen(mcl);

            int horizontalOffset = seekbar_container.getPaddingLeft();
            // Example: a track 1000 px wide after padding, progress 2500 and a 100 px box give x =
            // container left + paddings + 250 − 50. scrollBy is relative and moves content
            // opposite to its arguments, so scrolling by the stored minus the new value and then
            // storing the new value keeps the content at exactly (x, y).
            int x = mcl[0] - current_date_time_for_seekbar.getWidth() / 2 + horizontalOffset + seekBar.getPaddingLeft() + (int) ((float) seekBar.getProgress() / seekBar.getMax() * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
            int y = mcl[1] - current_date_time_for_seekbar.getHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);

            if( mCurrentThumbnail != null ) {
                int x2 = mcl[0] - mCurrentThumbnail.getWidth() / 2 + horizontalOffset + seekBar.getPaddingLeft() + (int) ((float) seekBar.getProgress() / seekBar.getMax() * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
                int y2 = mcl[1] - current_date_time_for_seekbar.getHeight() - mCurrentThumbnail.getHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);
                if( prosition_dynamic_thumbnail_layout != null )
                    prosition_dynamic_thumbnail_layout.scrollBy(currentThumbnailX - x2, currentThumbnailY - y2);
                currentThumbnailX = x2;
                currentThumbnailY = y2;
            }

            current_date_time_for_seekbar_container.scrollBy(currentX - x, currentY - y);
            currentY = y;
            currentX = x;
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on play/pause go through the 200 ms debounce; the other buttons report straight to
        // the listener.
        if (v == play_button_layout) {

            playorpause();

        } else if (v == setting_button_layout) {

            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);

        } else if (v == fullscreen) {

            // In full screen with zoom-to-fill allowed, the first tap switches the player output
            // to fill (mode 1) without leaving full screen. Any other tap resets the mode and
            // sends FULL_SCREEN to the listener.
            if( mCanZoomToFill && mFullScreenMode == 0 && (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT)) {
                mFullScreenMode++;
                if( mPlayer != null )
                    if( mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer) {
                        ((ExoAdaptivePlayer)mPlayer.getPlayer()).setPlayerOutputPosition(3);
                    }
                updateFullScreen();
            }
            else {
                mFullScreenMode = 0;
                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
            }

        } else if (v == close) {

            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
        }
        else if (v == interactive_live_button_layout) {
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.INTERACTIVE_LIVE);
        }
    }

    /**
     * The label shows what the next tap will do: "pause" while playing, "play" otherwise. The body
     * runs later on the UI thread and reads mPlayer then.
     */
    public void updatePausePlay() {

        if (mActivityRef.get() != null && mPlayer != null && mActivityRef.get() != null) {


            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mPlayer.isPlaying()) {
                        if (deviceType == VideoPlayerFactory.DeviceType.STB && play_title != null) {
                            play_title.setText(mContext.getString(R.string.time_shift_pause));

                        } else if (deviceType != VideoPlayerFactory.DeviceType.STB && play_button != null && play_title != null) {
                            play_button.setImageResource(R.drawable.btn_player_pause);
                            play_title.setText(R.string.pause);
                            play_button_layout.setContentDescription(mContext.getString(R.string.pause));
                        }

                    } else {
                        if (deviceType == VideoPlayerFactory.DeviceType.STB && play_title != null) {
                            play_title.setText(mContext.getString(R.string.time_shift_play));

                        } else if (deviceType != VideoPlayerFactory.DeviceType.STB && play_button != null && play_title != null) {
                            play_button.setImageResource(R.drawable.btn_player_play);
                            play_title.setText(R.string.play);
                            play_button_layout.setContentDescription(mContext.getString(R.string.play));
                        }
                    }

                }
            });

        }
    }

    /**
     * Outside full screen, it hides the titles and resets the mode. In full screen without
     * zoom-to-fill, the mode is forced to 1, so only the shrink icon appears.
     */
    private void updateFullScreen() {

        if (mActivityRef.get() != null && fullscreen != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentDisplayStatus != DisplayStatus.FULL_SCREEN_LANDSCAPE && currentDisplayStatus != DisplayStatus.FULL_SCREEN_PORTRAIT) {
                        mFullScreenMode = 0;
                        titleVisibility(false);
                        fullscreen.setImageResource(R.drawable.btn_player_full);
                        fullscreen.setContentDescription(mContext.getString(R.string.enlarge));
                    } else {
                        titleVisibility(true);

                        if(!mCanZoomToFill)
                            mFullScreenMode = 1;

                        if( mFullScreenMode == 0) {
                            fullscreen.setImageResource(R.drawable.icon_full_screen_fill);
                        }
                        else if(mFullScreenMode == 1) {

                            fullscreen.setImageResource(R.drawable.btn_player_mini);
                        }
                        fullscreen.setContentDescription(mContext.getString(R.string.reduce));
                    }
                }
            });


        }
    }

    /**
     * The close button follows mShowClose whatever the argument; mTitle also shows outside full
     * screen when mShowTitle is set.
     */
    private void titleVisibility(boolean visibility) {

        if (mActivityRef.get() != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (play_title != null)
                        play_title.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    if (setting_title != null)
                        setting_title.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    if (mTitle != null)
                        mTitle.setVisibility(mShowTitle || visibility ? View.VISIBLE : View.GONE);
                    if (close != null)
                        close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
                    if( interactive_live_title != null) {
                        interactive_live_title.setVisibility(visibility?View.VISIBLE:View.GONE);
                    }
                }
            });

        }
    }

    public void setTitle(String title, boolean toFullScreen) {

        // The flag must be stored before setTitle(title) runs, because that call reads mShowTitle
        // to make the title visible outside full screen.
        mShowTitle = toFullScreen;
        setTitle(title);
    }

    public void setTitle(String title) {

        if (mActivityRef.get() != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTitle != null) {
                        if (mShowTitle) {
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        mTitle.setText(title);
                    }
                }
            });

        }
    }

    /**
     * Set once the section labels are computed; after that, sectionTime does nothing even if the
     * duration changes.
     */
    boolean isInitSctionTime = false;

    /**
     * Labels four equal marks from the oldest end to live. Example: duration 5400000 gives time
     * 1800000 and labels −5400000, −3600000 and −1800000 formatted by Util.stringForSectionTime,
     * then the real-time text.
     */
    public void sectionTime() {
        if (seekBar != null && mPlayer != null && !isInitSctionTime) {

            if (deviceType == VideoPlayerFactory.DeviceType.STB) {

                int duration = mPlayer.getDuration();
                if (duration > 0) {
                    isInitSctionTime = true;

                    int time = duration / 3;
                    String[] section = new String[4];

                    for (int i = 0; i < 4; i++) {
                        if (i == 3) {
                            section[i] = mContext.getString(R.string.time_shift_real_time);
                        } else {
                            section[i] = "-" + Util.stringForSectionTime(mContext, duration - (time * i));
                        }
                    }

                    ((TimeShiftSeekBar) seekBar).setSectionTime(section);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        // Changes made by code only move the date-time box. User drags update the label as the
        // thumb moves, but no seek happens until onStopTrackingTouch.
        if (!fromuser) {
            moveDutationContainer();
            return;
        }
        if (mPlayer != null) {

            long offset = mPlayer.getDuration();
            long durationPosition = progress * offset / 10000L;

            if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {

                String liveText  = "Live";
                if( mContext != null ){
                    liveText = mContext.getString(R.string.time_shift_live);
                }

                mPosition_over_duration.setText((offset-durationPosition) > 0 ? "-" + Util.stringForTime((int) (offset-durationPosition)) : liveText);
            } else if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB && offset > 0) {

                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.MOBILE_SEEK_START);

                long currentTime = mPlayer.getCurrentDateTime();
                long progressFromSeekBar = offset - durationPosition;
                // Program time is measured from where the drag began: current date-time plus the
                // new distance minus the distance at drag start. Example: a start at 600000 and a
                // drag to 300000 give current − 300000, five minutes earlier.
                long playingTime = currentTime + durationPosition;

                try {
                    playingTime -= mCurrentPositionForStartTracking;

                    // do not allow seeking before the live event start time
                    if(mVodLiveStartTime > 0 && playingTime < mVodLiveStartTime){

                        // Moves the thumb forward by the shortfall. Example: offset 600000,
                        // durationPosition 300000 and a 60000 ms shortfall give i = 360000 × 10000
                        // / 600000 = 6000. Setting progress from code calls onProgressChanged with
                        // fromuser false, which only moves the box.
                        int i = (int) (((mVodLiveStartTime - playingTime + durationPosition) * 10000) / offset);
                        playingTime = mVodLiveStartTime;
                        seekBar.setProgress(i);

                        if(mContext!=null) {
                            if (toast != null) {
                                toast.cancel();
                                toast = null;
                            }
                            toast = Toast.makeText(mContext, R.string.live_event_start_time, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }

                    String liveText  = "Live";

                    String playingTimeString = Util.stringForProgramTime(playingTime);
                    if( mContext != null ){
                        liveText = mContext.getString(R.string.time_shift_live);
                    }
                    mPosition_over_duration.setText(progressFromSeekBar <= 0 ? liveText : playingTimeString);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Distance in ms from the oldest edge at the moment the drag began, used by onProgressChanged
     * to show program time relative to that point.
     */
    long mCurrentPositionForStartTracking = 0;
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (!mDragging) {
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.MOBILE_SEEK_START);

            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }

        mDragging = true;
        mCurrentPositionForStartTracking = ((long) (mPlayer != null ? mPlayer.getDuration():0) * seekBar.getProgress()) / 10000;

        // show(0) keeps the bar up for the whole drag; the show() at the end of
        // onStopTrackingTouch restarts the 3 s fade.
        show(0);
    }

    // for set seek to postion of seek bar
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Offset in ms behind live of the dropped position. It stays −1 unless the player is an
        // ExoAdaptivePlayer, which also maps it to a player position. Example: duration 600000 and
        // progress 9000 give 540000 and overtime 60000, so the seek goes to player duration −
        // 60000, or to LIVEAD_TIMESHIFT when live ads are enabled.
        long overtime = -1;

        if (mPlayer != null) {

            int newPosition = seekBar.getProgress();

            long offset = mPlayer.getDuration();
            long durationPosition = newPosition * offset / 10000L;

            if (mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer ) {
                ExoAdaptivePlayer player = (ExoAdaptivePlayer) mPlayer.getPlayer();
                overtime = offset - durationPosition;
                durationPosition = player.getDuration() - overtime;
                mSeekToPosition = durationPosition;
            }

            int seekPosition = (int) durationPosition;

            // Overtime 0 is a return to live; the listener takes it only when leaving a
            // time-shifted offset with live ads on.
            if (overtime == 0) {
                boolean isTimeShiftMode = (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME ? true : false);
                if( isTimeShiftMode && mEnableLiveAd ) {
                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, overtime);
                }
                else {
                    mPlayer.seekTo(seekPosition);
                }
            } else {

                if(overtime >= DEFAULT_TIMESHIFT_MODE_TIME && mEnableLiveAd) {
                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, overtime);
                }
                else {
                    mPlayer.seekTo(seekPosition);
                }
            }
            mPause = false;
            mCurrentSystemTime = 0;

        }

        if (overtime >= 0) {

            boolean isTimeShiftMode = (overtime >= DEFAULT_TIMESHIFT_MODE_TIME ? true : false);

            // Same direction rule as in SEEK_TO: a smaller offset is SEEK_FORWARD, a larger one
            // SEEK_BACKWARD.
            if (mOffset > overtime) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, overtime, isTimeShiftMode);
            } else if (mOffset < overtime) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, overtime, isTimeShiftMode);
            } else {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, overtime, isTimeShiftMode);
            }
            mOffset = overtime;
        }

        if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {

            String liveText  = "Live";
            if( mContext != null ){
                liveText = mContext.getString(R.string.time_shift_live);
            }

            mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset) : liveText);
        }

        if (viewEventListener != null)
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mOffset);
        if (viewEventListener != null)
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

        show();
    }

    @Override
    public void initialize() {
        initView();
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;

    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getViewById(int id) {
        if (controller == null)
            return null;

        return controller.findViewById(id);
    }

    @Override
    public View getViewByTag(Object key) {
        return null;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        // For CLOSE, only the flag is stored; the button itself changes the next time
        // titleVisibility runs.
        if (PlayerUIControllerViewEvent.CLOSE == viewEvent) {

            if (visibility == View.VISIBLE) {
                mShowClose = true;
            } else {
                mShowClose = false;
            }

        }
        else if(PlayerUIControllerViewEvent.GESTURE == viewEvent) {
            if (gesture_layout != null)
                gesture_layout.setVisibility(visibility);
        }
        else if(PlayerUIControllerViewEvent.INTERACTIVE_LIVE == viewEvent) {
            if( interactive_live_button_layout != null )
                interactive_live_button_layout.setVisibility(visibility);
        }
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus component_status) {

        // SHOW_TIME_SHIFT_UICONTROLLER shows the bar with no fade timeout. A FULL_SCREEN_BUTTON
        // status is stored, and it decides the icon and title visibility.
        if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER && component_status == DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER) {
            show(0);
        } else if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER && component_status == DisplayStatus.HIDE_TIME_SHIFT_UICONTROLLER) {
            hide();
        } else if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {

            currentDisplayStatus = component_status;
            updateFullScreen();
        }

    }

    @Override
    public void onViewEventComplete(ViewEvent viewEvent, Object... args) {

    }

    /**
     * Each call drops the pending toggle and posts a new one 200 ms out, so taps within 200 ms of
     * each other toggle only once.
     */
    public void playorpause() {

        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(PLAYORPAUSE);
            mHandler.removeMessages(PLAYORPAUSE);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Reads isPlaying when the debounced message runs, reports PAUSE_BUTTON or PLAY_BUTTON first,
     * then pauses or resumes.
     */
    public void playorpauseToggle() {

        if (mPlayer != null) {

            if (mPlayer.isPlaying()) {
                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);

                pause();
            } else {
                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                play(false);
            }
        }

        updatePausePlay();
        setTimeShiftIconVisibility(true);
    }

    /**
     * Started by pause(); the first check comes after 1 s and then one each second.
     */
    private void initTimeShiftBoundaryTimer() {
        timer = new Timer();
        if (timertask != null)
            timertask.cancel();
        timertask = new TimeShiftBoundaryTimerTask();
        timer.schedule(timertask, 1000, 1000);
    }

    public void destoryTimeShiftBoundaryTimer() {

        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * mOffset when the current pause began; the boundary checks subtract it from the duration to
     * get the window left behind the pause point.
     */
    private long offset4pause = 0;

    /**
     * With isPregress true (play4Buffered), it skips controlstart and only settles the buffering
     * pause. If the pause drifted off the oldest end past the boundary, it only raises
     * EXCEEDTIMESHIFTBOUNDARY. Otherwise it adds the pause time to mOffset, and at the window end
     * it seeks to the oldest position instead of resuming. The pause fields are cleared in every
     * case except a non-positive duration.
     */
    public void play(boolean isPregress){

        destoryTimeShiftBoundaryTimer();

        if(mPlayer != null ) {

            long current_system_time = System.currentTimeMillis();
            long exceededTime = current_system_time - mCurrentSystemTime - (mPlayer.getDuration() - offset4pause);
            if (mOffset >= mPlayer.getDuration() && mPause
                    && mCurrentSystemTime > 0
                    && exceededTime >= timeshiftBoundary*1000
            ){
                //Time Shift timebox
                if( viewEventListener != null ) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY, exceededTime);
                }
            }
            else{

                if (mCurrentSystemTime > 0) {
                    // Example: mOffset 120000 after a 30 s pause becomes 150000; it is capped at
                    // the duration so it never points before the window.
                    mOffset = mOffset + (System.currentTimeMillis() - mCurrentSystemTime);

                    if (mOffset > mPlayer.getDuration()) {
                        mOffset = mPlayer.getDuration();
                    }

                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR_OFFSET, mOffset);

                    long duration = mPlayer.getDuration();
                    if (duration <= 0) {
                        return;
                    }

                    long pos_distance = (duration - mOffset);       //disatnace = duration - offset
                    if (pos_distance < 0) {
                        pos_distance = 0;
                    } else if (pos_distance > duration) {
                        pos_distance = duration;
                    }

                    int q = (int) ((pos_distance * 10000) / duration);   //progress = position distance / duration
                    if ( !mDragging ){
                        seekBar.setProgress(q);
                    }

                    if (!mDragging && mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {
                        String liveText  = "Live";
                        if( mContext != null ){
                            liveText = mContext.getString(R.string.time_shift_live);
                        }
                        mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset) : liveText);

                    }
                    else   if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {

                        setProgress();

                    }


                }

                // The paused position has slid off the oldest end. The bar is parked at 0, and
                // SEEK_TO is posted with offset equal to the duration, aiming at player duration
                // minus that span.
                if (mOffset >= mPlayer.getDuration() && mPause) {
                    if (seekBar != null && !mDragging) {
                        seekBar.setProgress(0);
                    }

                    long offset = mPlayer.getDuration();

                    if ( mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer ) {
                        ExoAdaptivePlayer player = (ExoAdaptivePlayer) mPlayer.getPlayer();
                        mSeekToPosition = player.getDuration() - offset;
                    }

                    if (mHandler != null) {
                        mHandler.removeMessages(SEEK_TO);
                        Message msg = mHandler.obtainMessage(SEEK_TO);
                        msg.obj = offset;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if(!isPregress) mPlayer.controlstart();
                }

            }

            mCurrentSystemTime = 0;
            mPause = false;
            offset4pause = 0;

        }

    }
    /**
     * Pauses the player, records the wall-clock start and the offset, shows the frozen program
     * time on mobile, and starts the boundary timer; mPause is set last.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.controlpause();
            mCurrentSystemTime = System.currentTimeMillis();
            offset4pause = mOffset;
            if( mPlayer.getPlayer() != null ) {
                String playingTime = Util.stringForProgramTime(mPlayer.getPlayer().getCurrentDateTime());
                if( mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {
                    mPosition_over_duration.setText(playingTime);
                }
            }
            initTimeShiftBoundaryTimer();
            mPause = true;
        }
    }

    public void play4Buffered() {
        play(true);
        setTimeShiftIconVisibility(true);
    }

    /**
     * Records pause bookkeeping without pausing the player or starting the timer, and is skipped
     * at the oldest edge so the offset cannot grow past it. play4Buffered later applies the
     * elapsed time.
     */
    public void pause4Buffering() {
        if (mPlayer != null && (mOffset < mPlayer.getDuration())) {
            mCurrentSystemTime = System.currentTimeMillis();
            offset4pause = mOffset;
            mPause = true;
        }
    }

    /**
     * Sets the bar to 10000 first, so a step of 0 gives distance = duration and overdurationtime
     * 0, which means a seek to live after the usual 1.5 s delay.
     */
    public void seekToRealTime() {

        if( !mDragging ) {
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        if(seekBar!=null)
            seekBar.setProgress(10000);
        setSeekProgress(0,true);
    }

    /**
     * Steps 30 s back. SEEK_FROM is reported only when not already dragging, so a run of key
     * presses reports the starting offset once.
     */
    public void backWard() {

        if( !mDragging ) {
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        setSeekProgress(-30000,true);
    }

    public void forWard() {

        if( !mDragging ) {
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        setSeekProgress(+30000,true);
    }

    public void setSeekProgress(final long time, final boolean isDelay) {
        setSeekProgress(time,isDelay,false);
    }
    /**
     * Moves the bar by time ms (positive toward live), updates the labels, and posts SEEK_TO with
     * the resulting offset. It sets mDragging, which stays set until seekComplete, so the refresh
     * loop cannot pull the thumb back meanwhile.
     */
    public void setSeekProgress(final long time, final boolean isDelay, final boolean isFromRemoteApp) {

        if (mActivityRef.get() != null) {

            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mDragging = true;

                    if (mHandler != null)
                        mHandler.removeMessages(SEEK_TO);
                    int progress = -1;
                    int newposition = -1;
                    long duration = -1;
                    long overdurationtime = -1;

                    if (seekBar != null && mPlayer != null) {

                        progress = seekBar.getProgress();

                        duration = mPlayer.getDuration();
                        if (duration <= 0) {
                            return;
                        }

                        // Example: progress 10000, duration 600000 and time −30000 give distance
                        // 570000, newposition 9500 and overdurationtime 30000.
                        long distance = progress * duration / 10000;
                        distance = distance + time;
                        distance = (distance < 0) ? 0 : distance;
                        distance = (distance > duration) ? duration : distance;

                        //set position
                        newposition = (int) (distance * 10000 / duration);   //position distance
                        if (mPlayer.getPlayer() != null ) {

                            long playerDuration = mPlayer.getPlayer() instanceof ExoAdaptivePlayer ? mPlayer.getPlayer().getDuration() : -1;
                            overdurationtime = duration - distance;
                            mSeekToPosition = playerDuration - overdurationtime;

                            // Program date-time at the target: the current date-time shifted by
                            // the target position minus the current position.
                            long overDurationCurrentTime = mPlayer.getCurrentDateTime() + mSeekToPosition - mPlayer.getCurrentPosition();
                            boolean reachedStartTime = false;

                            if(mVodLiveStartTime > 0 && overDurationCurrentTime < mVodLiveStartTime){

                                long remainingTime = mVodLiveStartTime - overDurationCurrentTime;
                                // Example: distance 300000 with a 60000 ms shortfall gives (360000
                                // × 10000) / 600000 = 6000, and the player target moves 60000 ms
                                // later to match.
                                newposition = (int) (((distance + remainingTime) * 10000 ) / duration);   //position distance

                                // fill back the remaining time
                                mSeekToPosition += remainingTime;
                                overDurationCurrentTime = mVodLiveStartTime;
                                reachedStartTime = true;
                            }

                            String playingTime = Util.stringForProgramTime(overDurationCurrentTime);

                            if( deviceType == VideoPlayerFactory.DeviceType.STB ){

                                String liveText  = "Live";
                                if( mContext != null ){
                                    liveText = mContext.getString(R.string.time_shift_live);
                                }

                                if (current_date_time_for_seekbar != null) {
                                    if( reachedStartTime ){
                                        current_date_time_for_seekbar.setText(mContext.getString(R.string.live_event_start_time));
                                    }
                                    else{
                                        current_date_time_for_seekbar.setText(playingTime != null ? playingTime : liveText);
                                    }
                                }
                            }
                            else if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {

                                String liveText  = "Live";
                                if( mContext != null ){
                                    liveText = mContext.getString(R.string.time_shift_live);
                                }
                                mPosition_over_duration.setText(overdurationtime > 0 ? playingTime : liveText);

                                if( mContext != null && reachedStartTime ){
                                    if(toast!=null) {
                                        toast.cancel();
                                        toast = null;
                                    }
                                    toast = Toast.makeText(mContext, R.string.live_event_start_time, Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }

                        seekBar.setProgress(newposition);
                    }

                    moveDutationContainer();

                    if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {
                        String liveText  = "Live";
                        if( mContext != null ){
                            liveText = mContext.getString(R.string.time_shift_live);
                        }
                        mPosition_over_duration.setText(overdurationtime > 0 ? "-" + Util.stringForTime((int) overdurationtime) : liveText);
                    }

                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(SEEK_TO);
                        msg.obj = overdurationtime;

                        Bundle bundle = new Bundle();

                        // True only for an immediate, non-remote call; SEEK_TO then skips the
                        // live-ad branch for deep offsets.
                        bundle.putBoolean("isTimeShiftForTimeStamp", !isDelay && !isFromRemoteApp);

                        msg.setData(bundle);

                        mHandler.removeMessages(SEEK_TO);
                        // Only key-style calls (delayed and not remote) wait 1.5 s; remote and
                        // immediate calls seek at once, still replacing any pending seek.
                        if (isDelay && !isFromRemoteApp) {
                            mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                        } else {
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns current date-time minus timestamp in ms, so a positive value means the timestamp is
     * earlier. Example: a timestamp 90000 ms behind the current date-time moves the bar 90000 ms
     * toward the oldest end, with an immediate remote seek.
     */
    public long setSeekProgressForTimestamp(long timestamp){

        long differenceTime = 0;
        if (mPlayer != null) {

            differenceTime = mPlayer.getCurrentDateTime() - timestamp;

            Log.d("TimeShiftPlayerUIController","setSeekProgressForTimestamp: " + differenceTime);

            setSeekProgress(differenceTime != 0 ? -1 * differenceTime : differenceTime, true, true);
        }
        return differenceTime;
    }

    /**
     * Takes an offset reported from outside, stores it as mOffset and optionally moves the bar,
     * without seeking. With thumbnails loaded, it also picks the thumbnail nearest the position
     * counted from the oldest edge.
     */
    public void setTimeShiftProgress(final int offset, final boolean setProgress) {

        mActivityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null && mPlayer != null) {
                    int newPosition;
                    int duration = mPlayer.getDuration();
                    if (duration <= 0) {
                        return;
                    }

                    newPosition = duration - offset;
                    if (newPosition < 0) {
                        newPosition = 0;
                    } else if (newPosition > duration) {
                        newPosition = duration;
                    }

                    // The 10000L forces long arithmetic: 600000 × 10000 = 6000000000 would
                    // overflow an int.
                    int q = (int) ((newPosition * 10000L) / duration);

                    mOffset = offset;

                    if (setProgress) {
                        seekBar.setProgress(q);
                    }

                    if( mThumbnailList != null && mThumbnailList.size() > 0 ) {

                        setThumbnailBitmap(newPosition);

                    }

                    if (mPosition_over_duration != null && deviceType == VideoPlayerFactory.DeviceType.STB) {
                        String liveText  = "Live";
                        if( mContext != null ){
                            liveText = mContext.getString(R.string.time_shift_live);
                        }
                        mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime(offset) : liveText);
                        setProgress();
                    }
                    else   if (mPosition_over_duration != null && deviceType != VideoPlayerFactory.DeviceType.STB) {

                        setProgress();

                    }

                    if (offset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                        time_shift_icon.setVisibility(View.VISIBLE);
                    } else {
                        time_shift_icon.setVisibility(View.GONE);
                    }
                }

            }
        });

    }

    public void seekComplete() {
        Log.i("TimeLogManager","seekComplete");
        // The only place in this class that clears mDragging; until it runs, setProgress and the
        // paused-offset refresh leave the bar untouched.
        mDragging = false;
    }

    public void setTimeShiftIconVisibility(boolean visibility) {

        mActivityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (time_shift_icon == null)
                    return;

                // With true, the icon follows the 60 s time-shift rule; with false, it is hidden
                // regardless of the offset.
                if (visibility) {
                    if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                        time_shift_icon.setVisibility(View.VISIBLE);
                    } else {
                        time_shift_icon.setVisibility(View.GONE);
                    }
                } else {
                    time_shift_icon.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Maps the bar position plus timeshift_distance ms to a program date-time, clamped to the
     * window. Example: progress 5000, duration 600000 and distance 0 give current date-time +
     * 300000 − current position. Returns 0 when the player is not an ExoAdaptivePlayer.
     */
    public long getCurrentDateTime(long timeshift_distance) {

        long playingTime = 0;
        if (mPlayer != null) {

            if (seekBar != null) {

                int newPosition = seekBar.getProgress();

                long offset = mPlayer.getDuration();
                long durationPosition = timeshift_distance + newPosition * offset / 10000;
                durationPosition = (durationPosition < 0) ? 0 : durationPosition;
                durationPosition = (durationPosition > offset) ? offset : durationPosition;

                if( mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer ) {
                    playingTime = mPlayer.getCurrentDateTime() + durationPosition - mPlayer.getCurrentPosition();
                }
            }

        }

        return playingTime;
    }
    /**
     * Thumbnails are appended in arrival order; findThumbnailInfo expects them sorted by ascending
     * CTS.
     */
    public void addDynamicThumbnailInfo(int cts, Bitmap bitmap) {

        mThumbnailList.add(new ThumbnailInfo(cts, bitmap));

        mLastThumbnailCTS = cts;
    }

    public void dynamicThumbnailRecvEnd() {

        mIsDynamicThumbnailRecvEnd = true;

    }

    /**
     * While thumbnails are still arriving and the position lies more than 10 beyond the last CTS,
     * the image is cleared rather than showing a distant frame.
     */
    private void setThumbnailBitmap(int timeshift_distance) {

        if( mThumbnailList.size() > 0 ) {

            if( !mIsDynamicThumbnailRecvEnd && mLastThumbnailCTS + 10 < timeshift_distance ) {
                mCurrentThumbnail.setImageBitmap(null);
            }
            else {
                ThumbnailInfo info = findThumbnailInfo(timeshift_distance);
                mCurrentThumbnail.setImageBitmap(info.getBitmap());
            }
        }

    }

    /**
     * Scans forward while the CTS gap keeps shrinking and stops at the first increase, which finds
     * the nearest entry only in a CTS-sorted list. Example: CTS 0, 10, 20, 30 and target 17 give
     * gaps 17, 7, 3, then 13, so index 2 is chosen. The list must not be empty; setThumbnailBitmap
     * checks that.
     */
    private ThumbnailInfo findThumbnailInfo(int timeshift_distance) {

        int prevCTS = mThumbnailList.get(0).getCTS();
        int prevDiff = Math.abs(prevCTS - timeshift_distance);
        int prevIndex = 0;

        ThumbnailInfo info = null;

        for( int i = 1;i < mThumbnailList.size();i++ ) {

            prevCTS = mThumbnailList.get(i).getCTS();
            int diff = Math.abs(prevCTS - timeshift_distance);

            if( diff < prevDiff ) {
                prevIndex = i;
                prevDiff = diff;
            }
            else {
                break;
            }
        }

        info = mThumbnailList.get(prevIndex);

        return info;
    }
}
