/*
 * Builds a set-top-box playback overlay from a layout and keeps it in step with a
 * MediaPlayerControl: seek bar, time box, optional preview thumbnail, play/pause label and a
 * listener that receives PlayerUIControllerViewEvent notifications. Every timed action runs
 * through mHandler: FADE_OUT hides the overlay, SHOW_PROGRESS refreshes the bar about once per
 * second, SEEK_TO applies a pending seek, and PLAYORPAUSE toggles playback. Seek bar progress uses
 * a 0..1000 scale mapped onto the player's duration, both for touch drags and for key seeks
 * through setSeekProgress. While a seek is pending, mDragging, mSeekLock and mIsTrackingTouch are
 * set, which stops the periodic refresh from overwriting the target. show() does nothing until
 * enableUI has run, and progress stays empty until setMediaPlayerControl supplies a player.
 */
package com.cydara.media.view.controller.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.ThumbnailInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class STBPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Message codes handled by mHandler; SEEK_TO and PLAYORPAUSE further down belong to the same
     * set.
     */
    private final static int FADE_OUT = 1;
    private final static int SHOW_PROGRESS = 2;
    /**
     * Auto-hide delay in ms used by show() with no argument.
     */
    private final static int sDefaultTimeout = 3000;
    /**
     * Step in ms for one forward or backward key press (30 s).
     */
    private final static long sDefaultSeekTime = 30 * 1000;

    private final static int SEEK_TO = 3;
    /**
     * Delay in ms before an accumulated key seek is applied; each further press restarts this
     * window.
     */
    private final static int sDefaultSeekToTimeout = 2000;

    private final static int PLAYORPAUSE = 4;

    /**
     * All view updates are posted through this activity's runOnUiThread, so show, hide,
     * updatePausePlay and setSeekProgress do nothing once the activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;
    private Context mContext;
    private View controller;
    private FrameLayout adUiContainer;
    private LinearLayout stb_player_controller;
    private LinearLayout play_button;
    private LinearLayout stop_button;
    private LinearLayout backward_button;
    private LinearLayout forward_button;
    private ConstraintLayout media_controller_container;
    private LinearLayout seekbar_container;
    private TimeShiftSeekBar seekBar;
    private TextView playing_time_title;
    private TextView back_ward_time;
    private TextView for_ward_time;
    private TextView play_title;
    private LayoutInflater inflater;
    private DisplayStatus currentDisplayStatus;
    /**
     * False by default, so show() returns at once until enableUI is called.
     */
    private boolean allowUI;

    private LinearLayout prosition_over_duration_layout;
    private TextView mCurrentTime;

    private LinearLayout prosition_dynamic_thumbnail_layout;
    private ImageView mCurrentThumbnail;

    private MediaPlayerControl mPlayer;
    public boolean mDragging;
    private boolean mShowing;
    /**
     * True while a key seek is pending; blocks SHOW_PROGRESS from moving the bar.
     */
    public boolean mSeekLock =false;
    private boolean mShowSeekbar = true;
    private boolean mShowClose =true;
    private boolean mShare;
    private ViewEventListener viewEventListener = null;
    /**
     * Offset in ms added up across rapid key presses, relative to currentPosition.
     */
    public long mSeekTime = 0;
    /**
     * Playback position captured at the start of a drag or seek burst; SEEK_TO and
     * onStopTrackingTouch compare the target with it to choose SEEK_FORWARD, SEEK_BACKWARD or
     * SEEK_STAY.
     */
    private int currentPosition = 0;
    /**
     * Last screen offset applied to the time box; moveDutationContainer scrolls by the difference
     * from this value, so it must be updated after every scroll.
     */
    private int currentX;
    private int currentY;
    private int currentThumbnailX;
    private int currentThumbnailY;
    /**
     * CTS of the most recently added thumbnail; setThumbnailBitmap uses it to tell whether a
     * position is already covered by received thumbnails.
     */
    private int mLastThumbnailCTS = 0; // msec
    private boolean mIsDynamicThumbnailRecvEnd = false;
    private boolean mUseDynamicThumbnail = false;
    private boolean mIsTrackingTouch = false;

    /**
     * findThumbnailInfo returns the nearest entry only when thumbnails are appended in increasing
     * CTS order.
     */
    private ArrayList<ThumbnailInfo> mThumbnailList = null;

    /**
     * Keeps the activity only weakly and uses the application context for inflation and resources,
     * then builds the view tree at once.
     */
    public STBPlayerUIController(Activity activity) {

        mActivityRef = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        initView();
    }


    /**
     * Inflates the overlay with no parent and leaves it GONE until show(). Running it again
     * through initialize() replaces every view reference and empties the thumbnail list, so a
     * container obtained earlier from getContainerView is no longer the one this controller
     * updates.
     */
    private void initView() {
        mThumbnailList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        controller = inflater.inflate(R.layout.stb_player_controller, null, false);
        stb_player_controller = controller.findViewById(R.id.stb_player_controller);
        stb_player_controller.setVisibility(View.GONE);

        adUiContainer = controller.findViewById(R.id.adUiContainer);

        play_button = controller.findViewById(R.id.play_button);
        stop_button = controller.findViewById(R.id.stop_button);
        backward_button = controller.findViewById(R.id.backward_button);
        forward_button = controller.findViewById(R.id.forward_button);

        media_controller_container = controller.findViewById(R.id.media_controller_container);
        seekbar_container = controller.findViewById(R.id.seekbar_container);
        seekBar = controller.findViewById(R.id.seekbar1);
        playing_time_title = controller.findViewById(R.id.playing_time_title);
        play_title = controller.findViewById(R.id.play_title);
        back_ward_time = controller.findViewById(R.id.back_ward_title);
        for_ward_time = controller.findViewById(R.id.for_ward_title);
        prosition_over_duration_layout = controller.findViewById(R.id.prosition_over_duration_layout);
        mCurrentTime =  controller.findViewById(R.id.current_time);
        prosition_dynamic_thumbnail_layout =  controller.findViewById(R.id.prosition_dynamic_thumbnail_layout);
        mCurrentThumbnail =  controller.findViewById(R.id.current_thumbnail);

        mCurrentTime.getPaint().setFakeBoldText(true);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this); /* 拖动监听 */
            // A maximum of 1000 makes progress a permille of the duration; setProgress,
            // onProgressChanged, onStopTrackingTouch and setSeekProgress all convert with this
            // factor.
            seekBar.setMax(1000);
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl mPlayer) {
        this.mPlayer =mPlayer;
        // Refreshes the play/pause label right away to match the new player's state.
        updatePausePlay();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show()
    {
        show(sDefaultTimeout);
    }
    /**
     * A timeout of 0 cancels any pending fade, so the overlay stays until hide() is called; any
     * other value restarts the fade timer. Example: show() at t=0 and show() again at t=2 s hide
     * the overlay at t=5 s.
     */
    public void show(final int timeout)
    {
        if (!allowUI)return;

        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Layout and listener work runs only on the transition from hidden to shown;
                    // later calls only refresh the label and reschedule the fade.
                    if (!mShowing) {
                        /* 根据参数来显示相应的View */
                        stb_player_controller.setVisibility(View.VISIBLE);
                        if (prosition_over_duration_layout != null) {
                            moveDutationContainer();
                            prosition_over_duration_layout.setVisibility(View.VISIBLE);
                        }

                        if (prosition_dynamic_thumbnail_layout != null) {
                            // The thumbnail box becomes visible only once at least one thumbnail
                            // has been received.
                            if ((mThumbnailList != null) && (mThumbnailList.size() > 0)) {
                                moveDutationContainer();
                                prosition_dynamic_thumbnail_layout.setVisibility(View.VISIBLE);
                            }
                        }

                        if (viewEventListener != null)
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW );

                        sectionTime();
                        setProgress();

                        // The parameter check holds only after the controller has been attached to
                        // a FrameLayout parent; the overlay is then sized to the player's surface
                        // and centred on it.
                        if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams && mPlayer != null) {
                            View view = mPlayer.getPlayer().getSurface();
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(lp);
                        }
                        mShowing = true;
                    }
                    updatePausePlay();
                    /* reStartFadeOut*/
                    if (mHandler != null) {
                        // Starts the once-per-second refresh loop, which keeps rescheduling itself
                        // until hide() removes it.
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                        Message msg = mHandler.obtainMessage(FADE_OUT);
                        if (timeout != 0) {
                            // Removing any queued FADE_OUT first leaves at most one fade pending.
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
    /*
    * Hide the controller.
    * */
    public void hide() {
        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a visible overlay is hidden, so repeated calls send HIDE to the
                    // listener once.
                    if (mShowing) {
                        try {
                            if (mHandler != null) {
                                // Stops the refresh loop so it does not run while the overlay is
                                // hidden.
                                mHandler.removeMessages(SHOW_PROGRESS);
                            }

                            stb_player_controller.setVisibility(View.GONE);
                            if (prosition_over_duration_layout != null) {
                                prosition_over_duration_layout.setVisibility(View.GONE);
                            }

                            if (prosition_dynamic_thumbnail_layout != null) {
                                prosition_dynamic_thumbnail_layout.setVisibility(View.GONE);
                            }

                            if (viewEventListener != null)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE);

                        } catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }

                        // Set after the try block, so the overlay counts as hidden even when
                        // IllegalArgumentException was caught.
                        mShowing = false;
                    }
                }
            });
        }
    }
    /**
     *  Cancel the pending fade-out.
     */
    void lockUI() {
        if (mHandler != null) {
            mHandler.removeMessages(FADE_OUT);
        }
    }

    public void disableUI() {
        // allowUI is cleared before hiding so later show() calls stay silent; lockUI then drops
        // any fade that is still queued.
        allowUI = false;
        hide();
        lockUI();
    }

    public void release()
    {
        if (mHandler != null) {
            // Drops every queued message, including a pending SEEK_TO, so a key seek that has not
            // fired yet is never applied.
            mHandler.removeCallbacksAndMessages(null);
        }
        viewEventListener = null;
        mPlayer = null;
        if (adUiContainer != null) {
            adUiContainer.removeAllViews();
        }
    }

    public void enableUI()
    {
        allowUI = true;
    }
    /**
     * Update the seekbar and the playing time.
     * @return the current playback position
     */

    private int setProgress() {
        // Returns 0 without touching the bar during a drag or a pending key seek, so the user's
        // target is not overwritten.
        if (mPlayer == null || mDragging) {
            return 0;
        }

        moveDutationContainer();

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();

        if ((seekBar != null) && (duration > 0)) {

            // The product is taken as long because 1000 * position overflows an int past about
            // 2,147,483 ms. Example: position 45000 with duration 180000 gives progress 250.
            long pos = 1000L * position / duration;
            seekBar.setProgress((int)pos);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(Util.stringForTime(position));
        }
        // The SHOW_PROGRESS handler uses this position to line the next refresh up with a whole
        // second.
        return position;
    }
   /**
    * Places the time box, and the thumbnail above it, over the seek bar thumb. Thumb x is the
    * container's screen x plus both left paddings plus progress/max times the track width, minus
    * half the box width so the box is centred.
    */
   private void moveDutationContainer(){
       if (prosition_over_duration_layout != null && media_controller_container != null) {
           int [] location = new int [2] ;
           media_controller_container.getLocationOnScreen(location);
           int x0 = location[0] - mCurrentTime.getWidth() / 2 + seekbar_container.getPaddingLeft()
                  + seekBar.getPaddingLeft() + (int)(((float)seekBar.getProgress() / (float)seekBar.getMax())
                  * (float)(seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
           // The box sits above the container by its own height plus the timebox_padding_bottom
           // dimension; the thumbnail is stacked a further thumbnail height higher.
           int y0 = location[1] - mCurrentTime.getHeight()
                  - mContext.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);

           if (mCurrentThumbnail != null) {
               int xt0 = location[0] - mCurrentThumbnail.getWidth() / 2 + seekbar_container.getPaddingLeft()
                      + seekBar.getPaddingLeft() + (int)(((float)seekBar.getProgress() / (float)seekBar.getMax())
                      * (float)(seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
               int yt0 = location[1] - mCurrentTime.getHeight() - mCurrentThumbnail.getHeight()
                       - mContext.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);

               if (prosition_dynamic_thumbnail_layout != null) {
                   // scrollBy moves content opposite to its sign, so scrolling by old minus new
                   // shifts the content to the new spot. Example: x0 moving from 100 to 160
                   // scrolls by -60 and moves the box 60 px right.
                   prosition_dynamic_thumbnail_layout.scrollBy(currentThumbnailX - xt0, currentThumbnailY - yt0);
               }
               currentThumbnailX = xt0;
               currentThumbnailY = yt0;
           }
           prosition_over_duration_layout.scrollBy(currentX - x0, currentY - y0);
           currentX = x0;
           currentY = y0;
       }
   }
    /*
    If the video is playing ,show the pause button
        */
    public void updatePausePlay() {
        // Shows the pause text while playing and the play text otherwise, so the label names the
        // action a press will take.
        if (play_title == null ) {
            return;
        }
        if(mActivityRef.get() == null )return;

        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer!= null && mPlayer.isPlaying()) {
                        play_title.setText(mContext.getString(R.string.time_shift_pause));
                    } else {
                        play_title.setText(mContext.getString(R.string.time_shift_play));
                    }
                }
            });
        }

    }
    /**
     * Set once the first positive duration has been seen; the section labels are not rebuilt
     * later, and initView does not reset this flag.
     */
    @SuppressWarnings("WeakerAccess")
    boolean isInitSctionTime =false;
    public void sectionTime() {
        if ((seekBar == null) || (mPlayer == null)) {
            return;
        }

        // Builds four section labels: "00:00" at the start, the total duration at the end, and two
        // empty labels between them.
        if (!isInitSctionTime && (mPlayer.getDuration() > 0)) {
            isInitSctionTime =true;
            // configure the section title
            String[] tempTime =new String[4];
            for (int i=0; i<4; i++) {
                if (i==0) {
                    tempTime[i] = "00:00";
                }else if (i==3) {

                    if( mPlayer != null){
                        int totalPlaytime = mPlayer.getDuration();
                        tempTime[i] = Util.stringForTime(totalPlaytime);
                    }else{
                        tempTime[i] = "";
                    }
                } else {
                    tempTime[i] = "";
                }
            }
            seekBar.setSectionTime(tempTime);
        }
    }

    /**
     * For user changes only the time text follows the finger; no seek happens until
     * onStopTrackingTouch. Example: duration 600000 at progress 250 shows the time for 150000 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {

        if (!fromuser) {
            // Programmatic changes only reposition the time box.
            this.moveDutationContainer();
            return;
        }else {

            // calculate the newpositon
            if (mPlayer != null) {
                long position = (long) mPlayer.getDuration();
                int newposition = (int) (position * progress / 1000L);
                // title playtime update
                if (mCurrentTime != null) {
                    mCurrentTime.setText(Util.stringForTime(newposition));
                }
            }
        }
    }

    /**
     * Records the start position so the stop can report a direction; mDragging halts bar updates,
     * and show(0) keeps the overlay visible while the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        if (mPlayer != null) {
            currentPosition = mPlayer.getCurrentPosition();
            Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
        }

        show(0);  /* 0表示永久显示 */
    }

    /**
     * Seeks at once instead of going through the delayed SEEK_TO path, then show() restarts the
     * normal 3 s fade. Only mDragging is cleared here; mSeekLock and mIsTrackingTouch are left as
     * they were.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        mDragging =false;
        // update the player's position
        if (mPlayer != null) {

            int progress = seekBar.getProgress();
            long duration = (long) mPlayer.getDuration();
            // Example: duration 600000 at progress 250 seeks to 150000 ms.
            long newposition = duration * progress / 1000L;
            mPlayer.seekTo((int) newposition);
            if (viewEventListener != null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

            if (viewEventListener != null) {
            if (newposition > currentPosition) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
            } else if (newposition < currentPosition) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
            } else {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
            }
            }

            Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
        }
        show();
    }
    @Override
    public void initialize() {
        // Re-inflates everything; see initView for what is replaced.
        initView();
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public View getViewById(int id) {
        // Returns null when no view tree has been inflated.
        if (controller == null) {
            return null;
        }

        return controller.findViewById(id);
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E component, int visibility) {
        // Components are matched by identity against the four button constants; any other event
        // value is ignored.
        if (component == PlayerUIControllerViewEvent.PLAY_BUTTON) {
            if (play_button != null) {
                play_button.setVisibility(visibility);
            }

        } else if (component == PlayerUIControllerViewEvent.STOP_BUTTON) {
            if (stop_button != null) {
                stop_button.setVisibility(visibility);
            }

        } else if (component == PlayerUIControllerViewEvent.BACKWARD_BUTTON) {
            if (backward_button != null) {
                backward_button.setVisibility(visibility);
            }
        } else if (component == PlayerUIControllerViewEvent.FORWARD_BUTTON) {
            if (forward_button != null) {
                forward_button.setVisibility(visibility);
            }
        }

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

        // A show request uses timeout 0, so the overlay stays until a hide request arrives; other
        // component and status pairs are ignored.
        if ((component == VideoPlayerUIComponent.PLAYER_UICONTROLLER) && (status == DisplayStatus.SHOW_UICONTROLLER)) {
            show(0);

        } else if ((component == VideoPlayerUIComponent.PLAYER_UICONTROLLER) && (status == DisplayStatus.HIDE_UICONTROLLER)) {
            hide();
        }
    }

    @Override
    public void onViewEventComplete(ViewEvent component, Object... args) {

    }

    /* Control event */

    public void playorpauseToggle() {
        // Debounces toggles: each call removes the pending PLAYORPAUSE, so presses closer together
        // than 200 ms collapse into one. Example: presses at 0 and 100 ms toggle once, at 300 ms.
        if(mHandler != null){
            Message msg = mHandler.obtainMessage(PLAYORPAUSE);
            mHandler.removeMessages(PLAYORPAUSE);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    public void playorpause(){
        if (mPlayer != null) {
            // Pauses whenever the player is playing; starts only when the inner player exists, is
            // in a playback state and has not completed. Otherwise nothing changes, but the label
            // is still refreshed. The listener is told before the control call is made.
            if(mPlayer.isPlaying()) {

                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                mPlayer.controlpause();
            }else {
                if (mPlayer.getPlayer() != null && mPlayer.getPlayer().isInPlaybackState() &&
                        (mPlayer.getPlayer().getState()!= AdaptivePlayer.VideoState.PLAYBACK_COMPLETED )) {
                if (viewEventListener != null)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                mPlayer.controlstart(); }
            }
        }
        updatePausePlay();
    }

    public void backWard() {
        // Uses a delayed seek so that repeated presses within 2 s add up before any seek is sent.
        setSeekProgress(-sDefaultSeekTime, true);
    }

    public void forWard() {
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * construction must happen on a thread that has one, normally the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int pos;
            int def_sec = 1000;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (!mDragging && !mSeekLock && mShowing &&
                            mPlayer!=null && mPlayer.isPlaying()) {
                        // Aligns the next refresh to the next whole second of playback. Example:
                        // position 12345 waits 1000 - 345 = 655 ms. When paused, dragging, locked
                        // or hidden, it simply polls again after 1 s.
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, def_sec - (pos % def_sec));
                    }else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, def_sec);
                    }
                    break;
                case SEEK_TO:
                    // msg.obj holds the boxed int target set by setSeekProgress; without it the
                    // seek target stays -1.
                    int seekTo = -1;
                    if ((msg != null) && (msg.obj != null)) {
                        seekTo = (int) msg.obj;
                    }
                    if (mPlayer != null) {
                        mPlayer.seekTo(seekTo);
                    }
                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

                    if (viewEventListener != null) {
                    // The direction is judged against the position captured at the start of the
                    // burst, not the position just before this seek.
                    if (seekTo > currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                    } else if (seekTo < currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                    } else {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                    }
                    }

                    // Report to viewEventListener
                    if (viewEventListener != null)
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, (long) seekTo);

                    // Clearing the locks and the accumulated offset here ends the seek burst
                    // started in setSeekProgress.
                    mSeekLock =false;
                    mIsTrackingTouch = false;
                    mDragging = false;
                    mSeekTime = 0;
                    break;
                case PLAYORPAUSE:
                    playorpause();
                    break;
            }
        }
    };

    // Moves the seek position by forward_time; with isDelay the seek is sent after a timeout.
    public void setSeekProgress(long forward_time, boolean isDelay) {

        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /* 记录移动用户设置之前的播放时间与进度 */
                    if (!mDragging) {
                        if (mPlayer != null) {
                            currentPosition = mPlayer.getCurrentPosition();
                        }
                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, (long) currentPosition);
                        }
                    }
                    mDragging = true;
                    mSeekLock = true;
                    mIsTrackingTouch = true;
                    /* 重新设置新的播放时间 */

                    if (mHandler != null) {
                        // Cancels the previous press's pending seek so that only the latest
                        // accumulated target is applied.
                        mHandler.removeMessages(SEEK_TO);  /* 移除还没有执行的动作 */
                    }
                    long newPosition = 0;
                    if ((seekBar != null) && (mPlayer != null)) {
                        int current = currentPosition;
                        long duration = mPlayer.getDuration();
                        // No SEEK_TO is queued here, so the locks are cleared before returning.
                        if (duration <= 0) {
                            mDragging = false;
                            mSeekLock = false;
                            mIsTrackingTouch = false;
                            return;
                        }

                        // Offsets from the same starting position add up across rapid presses:
                        // three forward presses inside the 2 s window give mSeekTime = 90000
                        // relative to currentPosition. mSeekTime is reset to 0 by
                        // removeSeekMessage and once the seek is sent.
                        mSeekTime += forward_time;
                        // Clamping the accumulated offset, not just the target, keeps later
                        // presses counting from the edge. Example: at 20000, a backward press
                        // gives -30000, clamped to -20000 (target 0); a forward press then gives
                        // 10000, target 30000.
                        if ((current + mSeekTime) < 0) {
                            mSeekTime = -current;
                        } else if ((current + mSeekTime) > duration) {
                            mSeekTime = duration - current;
                        }

                        newPosition = current + mSeekTime;
                        System.err.println("duration" + duration);
                        System.err.println("newPosition" + newPosition);

                        if (newPosition < 0) {
                            // position should be always positive
                            newPosition = 0;
                        } else if (newPosition > duration) {
                            // position shouldn't exceed getDuration()
                            newPosition = duration;
                        }

                        // Example: target 150000 of duration 600000 gives progress 250; this
                        // programmatic change only moves the time box in onProgressChanged.
                        long pos = 1000L * newPosition / duration;

                        seekBar.setProgress((int) pos);
                    }
                    if (mCurrentTime != null) {
                        mCurrentTime.setText(Util.stringForTime((int)newPosition));
                    }

                    // The preview image is updated only after at least one thumbnail has been
                    // received.
                    if (mThumbnailList != null && mThumbnailList.size() > 0)
                        setThumbnailBitmap((int)newPosition);

                    //set the title position
                    moveDutationContainer();

                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(SEEK_TO);
                        msg.obj = (int) newPosition;
                        mHandler.removeMessages(SEEK_TO);
                        // With a delay, each further press restarts the 2 s window; without one,
                        // the seek runs on the next handler turn.
                        if (isDelay) {
                            mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout); // 2s Time out.
                        } else {
                            mHandler.sendMessage(msg);
                        }
                    }

                }
            });
        }

    }

    /**
     * Cancels a pending key seek, clears the locks and the accumulated offset, then setProgress
     * puts the bar back at the real playback position. Nothing happens if mHandler is null.
     */
    public void removeSeekMessage(){
        Log.d("STBPlyaerUIController", "removeSeekMessage");

        if (mHandler != null) {
            mDragging = false;
            mSeekLock = false;
            mIsTrackingTouch = false;
            mSeekTime = 0;
            mHandler.removeMessages(SEEK_TO);
            setProgress();
        }
    }

    public void addDynamicThumbnailInfo(int cts, Bitmap bitmap) {
        mThumbnailList.add(new ThumbnailInfo(cts, bitmap));
        mLastThumbnailCTS = cts;
    }

    /**
     * Once set, setThumbnailBitmap no longer blanks positions past the last received CTS.
     */
    public void dynamicThumbnailRecvEnd() {
        mIsDynamicThumbnailRecvEnd = true;
    }

    private void setThumbnailBitmap(int position) {
        if (mThumbnailList.size() > 0) {
            // Before receipt ends, a position more than 10 ms past the last received CTS is
            // blanked, since its thumbnail may still be on its way.
            if (mIsDynamicThumbnailRecvEnd || (mLastThumbnailCTS + 10) >= position) {
                ThumbnailInfo thumbnail = findThumbnailInfo(position);
                if (thumbnail != null) {
                    // A nearest thumbnail more than 8000 ms before the position is not shown.
                    // Example: with entries at 0, 10000 and 20000, position 29000 is blanked
                    // (21000 > 20000), while 27000 shows the 20000 frame.
                    if ((position - 8000) > thumbnail.getCTS()) {
                        mCurrentThumbnail.setImageBitmap(null);
                    } else
                        mCurrentThumbnail.setImageBitmap(thumbnail.getBitmap());
                }
            } else {
                mCurrentThumbnail.setImageBitmap(null);
            }
        }
    }

    /**
     * Requires a non-empty list; both callers check its size first. The scan walks forward while
     * the distance shrinks and stops at the first entry that is no closer, so a tie keeps the
     * earlier entry. Example: CTS 0, 10000, 20000 and position 12000 give distances 12000, 2000
     * and 8000, so index 1 is returned.
     */
    private ThumbnailInfo findThumbnailInfo(int position) {
        int index = 1;
        int minCTS = Math.abs(mThumbnailList.get(0).getCTS() - position);
        int minIndex = 0;
        int diff;

        // stop as soon as the difference no longer shrinks
        while (index < mThumbnailList.size()) {
            diff = Math.abs(mThumbnailList.get(index).getCTS() - position);
            if (diff >= minCTS) {
                break;
            }
            minCTS = diff;
            minIndex = index;
            index++;
        }
        return mThumbnailList.get(minIndex);
    }
    @Override
    public void onClick(View v) {
    }
    /* view event */
    public enum PlayerUIControllerViewEvent implements ViewEvent {

        /**
         * Values serve both as notifications to the ViewEventListener and as component keys in
         * setViewVisibility. SEEK_FROM and SEEK_TO carry the position in ms as a long argument.
         */
        PLAY_BUTTON,
        PAUSE_BUTTON,
        STOP_BUTTON,
        BACKWARD_BUTTON,
        FORWARD_BUTTON,
        SEEKBAR,
        SEEK_STAY,
        SEEK_FORWARD,
        SEEK_BACKWARD,
        SEEK_FROM,
        SEEK_TO,
        CLEAR_CAPTIONSTRING,
        SHOW,
        HIDE
    }
}
