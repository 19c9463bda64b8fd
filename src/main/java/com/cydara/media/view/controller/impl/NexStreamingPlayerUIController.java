/*
 * Builds and runs the on-screen playback controls overlay. It inflates one of two layouts, wires
 * the seek bar and buttons to this object, shows and hides the overlay with an automatic fade,
 * keeps the seek bar and time labels in step with the player, and turns taps and drags into
 * ViewEvent notifications plus calls on MediaPlayerControl. The one Handler carries three message
 * kinds: FADE_OUT hides, SHOW_PROGRESS refreshes progress about once a second, and SEEK_TO applies
 * a deferred seek. Seek bar progress is measured in thousandths of the duration. Call
 * setMediaPlayerControl before show or updatePausePlay, and enableUI before show, because allowUI
 * starts false.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer.VideoState;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

/**
 * This class represents the UI controller of the player.
 */
public class NexStreamingPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

    /**
     * Milliseconds the overlay stays up after show() with no argument before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 3000;

    /**
     * True while the controller view is visible; only the UI-thread bodies of show and hide change
     * it, and SHOW_PROGRESS refreshes only while it is set.
     */
    private boolean mShowing;    
    /**
     * When false, showShareController keeps the seek bar invisible and both seek-tracking
     * callbacks return at once; setViewVisibility(SEEKBAR) sets it.
     */
    private boolean mShowSeekbar = true;
    /**
     * Read by titleVisibility, so a change made through setViewVisibility(CLOSE) shows only on the
     * next full-screen update.
     */
    private boolean mShowClose = true;
    /**
     * Keeps the title visible even outside full screen, where titleVisibility would otherwise hide
     * it.
     */
    private boolean mShowTitle = false;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; setProgress and SHOW_PROGRESS skip
     * updates meanwhile so the periodic refresh cannot move the thumb under the finger.
     */
    private boolean mDragging;
    private boolean mShare;
    
	/**
	 * When false, full screen is always mode 1 and the fullscreen button only sends FULL_SCREEN to
	 * the listener.
	 */
	private boolean mCanZoomToFill = false;
	/**
	 * In full-screen mode 1 this picks the button icon, and on a click decides whether leaving
	 * mode 1 resets the player output position or sends FULL_SCREEN.
	 */
	private boolean mDisableWindowsMode = false;
	/**
	 * Starts false, so show returns without doing anything until enableUI is called.
	 */
	private boolean allowUI;
	/**
	 * Offset built up by repeated backWard/forWard calls; the SEEK_TO handler clears it, so
	 * presses made before a seek runs add together.
	 */
	private long mSeekTime = 0;
    /**
     * Message codes for mHandler: FADE_OUT hides, SHOW_PROGRESS refreshes the seek bar, SEEK_TO
     * seeks to the Integer in msg.obj.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    private Activity mActivity;
    private MediaPlayerControl mPlayer;
    private ViewEventListener viewEventListener = null;

    private ImageView play_button;
    private LinearLayout play_button_layout;
    private TextView play_title;
    
    private ImageView vr_mode;
    private LinearLayout vr_mode_button_layout;

    private LinearLayout interactive_live_button_layout;
    private TextView interactive_live_title;
    
    private TextView gesture_title;
    private ImageView gesture_icon;

    /**
     * Playback position in ms captured when a drag starts; the stop-tracking path and the SEEK_TO
     * handler compare their target with it to choose the SEEK_FORWARD, SEEK_BACKWARD or SEEK_STAY
     * event.
     */
    private int currentPosition=0;
    
	/**
	 * Two seconds of quiet after a button seek before the seek is applied, so quick repeated
	 * presses become one seek.
	 */
	private static final int sDefaultSeekToTimeout = 1000 * 2;

	/**
	 * Step of 30,000 ms used by backWard and forWard.
	 */
	private static final long sDefaultSeekTime = 1000 * 30;
	
    private TextView share_title;
    private LinearLayout share_button_layout;
    
    private TextView setting_title;
    private LinearLayout setting_button_layout;
    
    private TextView chapter_title;
    private LinearLayout chapter_button_layout;
    
    private ImageView fullscreen;
    private View controller;
    private LayoutInflater inflater;
    private ImageView close;
  
    private SeekBar seekBar;
    private TextView mEndTime;
    private TextView mCurrentTime;
    
	private TextView mTitle;
	
	private LinearLayout middle_right;
    
    private LinearLayout seekbar_layout;
    
    /**
     * Set only by setViewStatus(FULL_SCREEN_BUTTON); while null every check treats the player as
     * not full screen.
     */
    private DisplayStatus currentDisplayStatus;
    
    private LinearLayout  gesture_layout;

	/**
	 * 0 or 1 while full screen; fullscreen clicks toggle it when zoom-to-fill is allowed, and
	 * leaving full screen resets it to 0.
	 */
	private int mFullScreenMode = 0;
	

	/**
	 * 0 selects player_controller and 1 player_controller_anywhere; any other value leaves
	 * controller null. Type 1 also makes setViewVisibility ignore the setting button when deciding
	 * whether middle_right is empty.
	 */
	private int mType = 0;

    /**
     * Builds all views at once; the player is attached later through setMediaPlayerControl.
     */
    public NexStreamingPlayerUIController(Activity a,int type) {
    	this.mActivity = a;
    	this.mType = type;
        initView();
    }

    /**
     * Inflates with no parent, so whoever adds getContainerView() supplies the layout params.
     * Every later call goes through the view fields looked up here, and running it again replaces
     * them all with fresh views.
     */
    private void initView() {
    	inflater=LayoutInflater.from(mActivity);
    	if(this.mType==0){
    		controller = inflater.inflate(R.layout.player_controller, null,false);
    	}else if(this.mType==1){
    		controller = inflater.inflate(R.layout.player_controller_anywhere, null,false);
    	}
    	
    	// Starts GONE to match mShowing being false.
    	controller.setVisibility(View.GONE);
        
        
        seekBar = (SeekBar)controller.findViewById(R.id.seekbar1);
        mCurrentTime = (TextView)controller.findViewById(R.id.position);
        mEndTime  = (TextView)controller.findViewById(R.id.duration);

        mTitle = (TextView)controller.findViewById(R.id.title);
        play_button = (ImageView) controller.findViewById(R.id.play_button);
        fullscreen  = (ImageView) controller.findViewById(R.id.fullscreen);
        vr_mode = (ImageView) controller.findViewById(R.id.vr_mode);
        
        close = (ImageView) controller.findViewById(R.id.close);

        
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // With max 1000, progress p maps to duration*p/1000 ms; for a 120,000 ms clip,
            // progress 250 is 30,000 ms.
            seekBar.setMax(1000);
        }

        play_title = (TextView) controller.findViewById(R.id.play_title);
        chapter_title = (TextView) controller.findViewById(R.id.chapter_title);
        share_title = (TextView) controller.findViewById(R.id.share_title);
        setting_title = (TextView) controller.findViewById(R.id.setting_title);
        interactive_live_title = (TextView) controller.findViewById(R.id.interactive_live_title);
        
        
        play_button_layout = (LinearLayout) controller.findViewById(R.id.play_button_layout);
        chapter_button_layout = (LinearLayout) controller.findViewById(R.id.chapter_button_layout);
        setting_button_layout = (LinearLayout) controller.findViewById(R.id.setting_button_layout);
        share_button_layout = (LinearLayout) controller.findViewById(R.id.share_button_layout);
        vr_mode_button_layout = (LinearLayout) controller.findViewById(R.id.vr_mode_button_layout);
        interactive_live_button_layout  = (LinearLayout) controller.findViewById(R.id.interactive_live_button_layout);
        
        gesture_layout = (LinearLayout) controller.findViewById(R.id.gesture_layout);
        gesture_title = (TextView)controller.findViewById(R.id.gesture_title);
        gesture_icon = (ImageView) controller.findViewById(R.id.gesture_icon);
       

        
        middle_right = (LinearLayout) controller.findViewById(R.id.middle_right);
        
        
        seekbar_layout = (LinearLayout) controller.findViewById(R.id.seekbar_layout);
        
        // Forward touches near the seekbar to it, mapped onto its vertical centre
        seekbar_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				Rect bounds = new Rect();
				
					seekBar.getHitRect(bounds);
				
				// Touches beside the bar's horizontal span, or more than 500 px above or below it,
				// are not forwarded. The exception is ACTION_UP, which is replayed at the last
				// forwarded point so a drag that leaves the band still ends the seek bar's
				// tracking.
				if (e.getY() < (bounds.top-500) || e.getY() > (bounds.bottom+500)
						|| e.getX() < bounds.left || e.getX() > bounds.right) 
				{
					if(e.getAction() == MotionEvent.ACTION_UP)
					{
						if (mLastXForSeekbarLayout >= 0)
						{
							
							MotionEvent fake = MotionEvent.obtain(e.getDownTime(), e.getEventTime(),e.getAction(),mLastXForSeekbarLayout, mLastYForSeekbarLayout,e.getMetaState());
					    	return seekBar.onTouchEvent(fake);
						}
						else
						{
							// No point was forwarded earlier, so the saved point is reset and the
							// event is declined.
							mLastYForSeekbarLayout = -1;
							mLastXForSeekbarLayout = -1;
							
							return false;
						}
						
					}
					else
					{
						return false;
					}
				
				}
				else
				{
					
					// y is pinned to bounds.top plus half the bar's height, and x is shifted into
					// the bar's own coordinates and clamped to its width. With left 40 and width
					// 600, a touch at x 30 gives 0 and one at x 700 gives 600.
					float y = bounds.top+(bounds.height()/2);
					float x = e.getX() - (float)bounds.left;

					if (x<0)
					{
						x=0;
					}
					else if(x>bounds.width())
					{
						x=bounds.width();
					}
					
					// Saved so a later ACTION_UP outside the band can be replayed here.
					mLastYForSeekbarLayout = y;
					mLastXForSeekbarLayout = x;
					
					MotionEvent fake = MotionEvent.obtain(e.getDownTime(), e.getEventTime(),e.getAction(),x, y,e.getMetaState());
			    	return seekBar.onTouchEvent(fake);
			    	
				}


			}
		});
        
        // Every button goes through onClick, which tells them apart by comparing view references.
        play_button_layout.setOnClickListener(this);
        chapter_button_layout.setOnClickListener(this);
        setting_button_layout.setOnClickListener(this);
        share_button_layout.setOnClickListener(this);
        vr_mode_button_layout.setOnClickListener(this);
        interactive_live_button_layout.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        close.setOnClickListener(this);
        

    }


    /**
     * Attaching a player refreshes the play/pause icon at once; updatePausePlay reads mPlayer
     * without a null check.
     */
    public void setMediaPlayerControl(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        
    }


    
    public void setCanZoomToFill(boolean canZoom) {
    	this.mCanZoomToFill = canZoom;
    }
    
    public void setDisableWindowsMode(boolean canZoom) {
    	this.mDisableWindowsMode = canZoom;
    }
    
    public boolean isShowing() { 
    	return mShowing;
    }

    /**
     * Resizes the overlay to the player surface's current size, centred, and only when it sits in
     * a FrameLayout.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
    	
    					View playview = mPlayer.getPlayer().getSurface();
    					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(playview.getWidth(), playview.getHeight(), Gravity.CENTER);
    					controller.setLayoutParams(p);
    					if (Looper.getMainLooper() == Looper.myLooper()) {
    						controller.invalidate();
    					} else {
    						controller.postInvalidate();
    					}
    				}
    			}
    		});

        }
    }

 
    /**
     * Shows the overlay for the default 3,000 ms.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A timeout of 0 keeps the overlay up with no fade and stops the progress refresh, as the drag
     * path needs. Any other value starts the refresh and restarts the fade countdown. If the
     * overlay is already showing, only the play icon and the timers are updated.
     */
    public void show(final int timeout) {
    	if(allowUI == false) return;

    	
        if (mActivity != null) {
        	
        	
        	mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {

    				// The first show fills in progress, disables unsupported buttons, sizes the
    				// view to the surface, applies share mode and only then makes it visible and
    				// sends SHOW.
    				if (!mShowing) {
    					setProgress();
    					if (play_button != null) {
    						play_button.requestFocus();
    					}
    					disableUnsupportedButtons();

						if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
							View playview = mPlayer.getPlayer().getSurface();
							updateFullScreen();
							FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(playview.getWidth(), playview.getHeight(), Gravity.CENTER);
							controller.setLayoutParams(p);
						
						}

    					showShareController();
    					controller.setVisibility(View.VISIBLE);
						if(viewEventListener!=null){
							viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW);
						}
    					mShowing = true;
    				}
    				updatePausePlay();

    				if (timeout != 0) 
    					mHandler.sendEmptyMessage(SHOW_PROGRESS);
    				else
    					mHandler.removeMessages(SHOW_PROGRESS);

    				// Removing the pending FADE_OUT before queuing a new one means repeated show
    				// calls restart the countdown instead of stacking fades.
    				Message msg = mHandler.obtainMessage(FADE_OUT);
    				if (timeout != 0) {
    					mHandler.removeMessages(FADE_OUT);
    					mHandler.sendMessageDelayed(msg, timeout);
    				}
    				else
    					mHandler.removeMessages(FADE_OUT);
    			}
        	});
        }
    }

    /**
     * Stops the progress refresh, hides the view and sends HIDE. A FADE_OUT still queued later
     * finds mShowing false and does nothing.
     */
    public void hide() {
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mShowing) {
						try {
							mHandler.removeMessages(SHOW_PROGRESS);
							controller.setVisibility(View.GONE);
							if(viewEventListener!=null){
								viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE);
							}
						} catch (IllegalArgumentException ex) {
							Log.w("MediaController", "already removed");
						}
						// Cleared even when the catch ran, so the next show lays the overlay out
						// again.
						mShowing = false;
					}
				}
			});
		}
    }

    /**
     * Cancels a pending fade only; the overlay's visibility is unchanged.
     */
    void lockUI(){
    	
        mHandler.removeMessages(FADE_OUT);
    }
    
    /**
     * Blocks later show calls, hides the overlay now and drops any queued fade.
     */
    public void disableUI(){
    	allowUI = false;
    	hide();
    	lockUI();
    }
    
    /**
     * Clears every queued message and drops the handler; anything that posts to mHandler must not
     * run after this.
     */
    public void release(){
        if (mHandler != null){
        	mHandler.removeCallbacksAndMessages(null);
        	mHandler=null;
        }
    }
    
    /**
     * Only allows future show calls; it does not display the overlay.
     */
    public void enableUI(){
    	allowUI = true;

    }
    
    public void setShare(boolean share){
    	this.mShare = share;
    	
    	
    }
    
    public boolean isShare(){
    	return this.mShare;
    }
    
	/**
	 * In share mode the seek bar goes INVISIBLE, keeping its space, while the right-hand button
	 * group is removed with GONE.
	 */
	public void showShareController(){
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						
					if(seekBar!=null)
						seekBar.setVisibility(isShare() ||!mShowSeekbar?View.INVISIBLE:View.VISIBLE);
	
					if(middle_right!=null)
						middle_right.setVisibility(isShare()?View.GONE:View.VISIBLE);
					
				}
			});
		}
    }
	
	/**
	 * Shows the chapter button; a matching hideChapterMark removes it.
	 */
	public void showChapterMark(){
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if(chapter_button_layout!=null)
						chapter_button_layout.setVisibility(View.VISIBLE);

				}
			});
		}
    }
	
	public void hideChapterMark(){
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						
					if(chapter_button_layout!=null)
						chapter_button_layout.setVisibility(View.GONE);

				}
			});
		}
    }
	
	/**
	 * Shows the share button; hideShare removes it with GONE.
	 */
	public void showShare(){
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if(share_button_layout!=null)
						share_button_layout.setVisibility(View.VISIBLE);

				}
			});
		}
    }
	
	public void hideShare(){
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						
					if(share_button_layout!=null)
						share_button_layout.setVisibility(View.GONE);

				}
			});
		}
    }

    /**
     * Disables the play button when the player cannot pause; nothing in this class enables it
     * again.
     */
    private void disableUnsupportedButtons() {
        if(this.mActivity != null){
    		mActivity.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				try {
    			        if (play_button != null && !mPlayer.canPause()) {
    			        	play_button.setEnabled(false);
    			        }
    				} catch (IncompatibleClassChangeError ex) {
    				}
    			}
    		});
    	}
    }
    
    /**
     * The icon shows the action a tap would take: the pause icon while playing, the play icon
     * otherwise, with matching label and accessibility text.
     */
    public void updatePausePlay() {
        if (play_button == null)
            return;
        
        if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mPlayer.isPlaying()) {
			    		
			            play_button.setImageResource(R.drawable.btn_player_pause);
			            play_title.setText(R.string.pause);
			            play_button_layout.setContentDescription(mActivity.getString(R.string.pause));

			        } else {
			            play_button.setImageResource(R.drawable.btn_player_play);
			            play_title.setText(R.string.play);
			            play_button_layout.setContentDescription(mActivity.getString(R.string.play));
			        }
				}
			});
		}

    }
    
    
	/**
	 * In full screen it shows the button titles and picks the icon from mFullScreenMode; otherwise
	 * it resets the mode to 0, hides the titles and shows the enlarge icon.
	 */
	private void updateFullScreen() {
    	
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT){
				    	
				    	titleVisibility(true);
				    	// Without zoom-to-fill the mode is forced to 1, so the fill icon can
				    	// appear only when zoom is allowed.
				    	if (!mCanZoomToFill) {
				    		mFullScreenMode = 1;
				    	}
				    	
				    	
				    	if (mFullScreenMode == 0) {
					    	fullscreen.setImageResource(R.drawable.icon_full_screen_fill);
				    	} else if (mFullScreenMode == 1) {
				    		fullscreen.setImageResource(
				    				(mDisableWindowsMode ? R.drawable.btn_player_full :R.drawable.btn_player_mini) 
				    			);
				    	}
				    	
				    	fullscreen.setContentDescription(mActivity.getString(R.string.reduce));
				    }else{
				    	mFullScreenMode = 0;
				    	titleVisibility(false);
				    	fullscreen.setImageResource(R.drawable.btn_player_full);
				    	fullscreen.setContentDescription(mActivity.getString(R.string.enlarge));
				    }
				}
			});
		}


    }
    
	/**
	 * true selects the 360 icon and false the VR icon.
	 */
	public void updateVRMode(final boolean cardboard) {
    	
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(cardboard){
						vr_mode.setImageResource(R.drawable.btn_vr_360icon);
					}else{
						vr_mode.setImageResource(R.drawable.btn_vr_vricon);
					}
				}
			});
		}


    }
    
    /**
     * Stores the flag first so the UI-thread update in setTitle(String) sees it.
     */
    public void setTitle(String title,boolean show){
    	this.mShowTitle = show;
    	setTitle(title);
    	
    }
    
    /**
     * mShowTitle can only make the title visible here; hiding it is left to titleVisibility.
     */
    public void setTitle(final String title) {

    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mTitle!=null){
						if (mShowTitle)
							mTitle.setVisibility(View.VISIBLE);
						mTitle.setText(title);
					}
				}
			});
		}


    }
    

    /**
     * Shows the gesture area with the given text; the icon appears only when the player reports a
     * duration above 0.
     */
    public void setTimeShiftDisabledText(final String title) {
    	
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(gesture_layout!=null)
				    	gesture_layout.setVisibility(View.VISIBLE);
					if(gesture_icon != null && mPlayer != null && mPlayer.getDuration() > 0)
				    	gesture_icon.setVisibility(View.VISIBLE);
					else
						gesture_icon.setVisibility(View.GONE);
			        if(gesture_title!=null){
			        	gesture_title.setText(title);		   		
			        }
				}
			});
		}


    }
    
    
    /**
     * Shows or hides every button caption together; the title also stays up when mShowTitle is
     * set, and close follows mShowClose.
     */
    private void titleVisibility(final boolean visible){
    	
    	if(this.mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(play_title!=null)
					
				    	play_title.setVisibility(visible?View.VISIBLE:View.GONE);
				    if(chapter_title!=null)
				    	chapter_title.setVisibility(visible?View.VISIBLE:View.GONE);
				    if(share_title!=null)
				    	share_title.setVisibility(visible?View.VISIBLE:View.GONE);
				    if(setting_title!=null)
				    	setting_title.setVisibility(visible?View.VISIBLE:View.GONE);
				    if(interactive_live_title!=null)
				    	interactive_live_title.setVisibility(visible?View.VISIBLE:View.GONE);
			    	if(mTitle!=null)
						mTitle.setVisibility(mShowTitle||visible?View.VISIBLE:View.GONE);
			    	if(close!=null)
			    		close.setVisibility(mShowClose?View.VISIBLE:View.GONE);
				}
			});
		}
    }


    private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics dm = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();        
                display.getRealMetrics(dm);
            } else if (Build.VERSION.SDK_INT >= 14) {
                try {
                    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    dm.widthPixels = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
                    dm.heightPixels = (Integer)Display.class.getMethod("getRawHeight").invoke(display);

                } catch (Exception e) {
                    Log.i("Logger", e.toString());
                }
            } else {
                Resources res = context.getResources();
                dm = res.getDisplayMetrics();
            }
            return dm;
    }

    /* SeekBar.OnSeekBarChangeListener */
    
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        if (!fromUser)
        {
            return;
        }
        
    	if (mPlayer == null) return;
   
    	int duration = mPlayer.getDuration();
    	long newposition = ((long)duration * progress)/1000L;
		
		if (mCurrentTime != null) mCurrentTime.setText(Util.stringForTime((int)newposition));
    }

    // Ensure the UI stays visible until the seekbar stops
    // moving.
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    	if(!mShowSeekbar){
            return;
    	}
    	if(mPlayer != null && mPlayer.getPlayer() != null &&
    			mPlayer.getPlayer().isInPlaybackState()
    			&& mPlayer.getPlayer().getState() != VideoState.PLAYBACK_COMPLETED ){
	        this.currentPosition = mPlayer.getCurrentPosition();
	        Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
	        if(!mDragging)
	        	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM,(long)currentPosition);
    	}
	        
	    mDragging = true;
	
	    show(0);

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    	if(!mShowSeekbar){
            return;
    	}
    	// Cleared before seeking so the next SHOW_PROGRESS can move the thumb again.
    	mDragging = false;
    	if(mPlayer != null && mPlayer.getPlayer() != null &&mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != VideoState.PLAYBACK_COMPLETED ){
	    	// Converts the thumb back to ms with the same per-thousand scale; for a 200,000 ms
	    	// clip, progress 750 seeks to 150,000.
	    	int progress = bar.getProgress();
			int duration = mPlayer.getDuration();
			long newposition = ((long)duration * progress)/1000L;
			// Captions are cleared before the seek is issued, then the direction event and finally
			// SEEK_TO with the target go to the listener.
			if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
			mPlayer.seekTo((int)newposition);

	        if(newposition > currentPosition){
	        	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
	        }else if(newposition < currentPosition){
	        	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
	        }else{
	        	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
	        }
	        
	        Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
	        if(viewEventListener != null)
	        	viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO,newposition);
	        }
        
    	// Runs even when no seek took place, so the 3,000 ms fade restarts after every drag.
    	show();

    }
 
    
    /**
     * Returns the current position in ms, or 0 with no change while there is no player or a drag
     * is in progress. Position 45,000 of 180,000 gives progress 250; the long product keeps
     * 3,000,000 ms times 1000 within range.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
  
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                int relposition = (int) (((long)position*1000L)/duration);
                seekBar.setProgress( relposition );
            }
        
        }
        if (mEndTime != null)
            mEndTime.setText( Util.stringForTime(duration) );
        
        if (mCurrentTime != null)
            mCurrentTime.setText(Util.stringForTime(position));

        return position;
    }
    

    @Override
    public void onClick(View v) {

        if (v == play_button_layout) {
        	/*
        	*If the check of playing is on, we have to know where the pausebutton is pressed and sent a pause event. 
        	*Caution: the pause event has to be triggerred before actual pause operation 
        	*since event handler may need the playback status(get current position --> the controller.getCurrentPostion) 
        	 */
        	if (mPlayer != null){
        		// Pausing needs only isPlaying, while playing also needs a playback state that is
        		// not completed, so a tap on play after completion does nothing.
        		if(mPlayer.isPlaying()){
        			if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
            		mPlayer.controlpause();	
        		}else{
        			if(mPlayer.getPlayer() != null && mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != VideoState.PLAYBACK_COMPLETED ){
		        		if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
			        	mPlayer.controlstart();
        			}
	        	}
        	}

        	updatePausePlay();
        } else if (v == fullscreen) {
        	// In full screen with zoom allowed, mode 0 goes to 1 and sets output position 3 on an
        	// ExoAdaptivePlayer. Mode 1 goes back to 0 and either resets that position to 0, when
        	// windows mode is disabled, or sends FULL_SCREEN. Outside that case the mode is reset
        	// and FULL_SCREEN is sent.
        	if (mCanZoomToFill && 
        		(currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) ) {	
        		if (mFullScreenMode == 0) {
        			mFullScreenMode++;
       				if (mPlayer != null && mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer) {
       					((ExoAdaptivePlayer)mPlayer.getPlayer()).setPlayerOutputPosition(3);
       				}
        		} else if (mFullScreenMode == 1) {
       				mFullScreenMode = 0;
       				if (mDisableWindowsMode) {
			       		if (mPlayer != null && mPlayer.getPlayer() != null && mPlayer.getPlayer() instanceof ExoAdaptivePlayer) {
			       			((ExoAdaptivePlayer)mPlayer.getPlayer()).setPlayerOutputPosition(0);
			 			}
       				} else {
       					if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
       				}
        		} 
        		
        		updateFullScreen();
        	} else {
        		mFullScreenMode = 0;
        		if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
        	}

        } else if (v == chapter_button_layout) {
        	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER);
        	
        } else if (v == setting_button_layout) {
        	// Settings are offered only in a playback state that is not completed; this reads
        	// mPlayer without a null check, so a player must be attached.
        	if(viewEventListener != null &&
	   			mPlayer.getPlayer() != null &&
	   			mPlayer.getPlayer().isInPlaybackState()
	   			&& mPlayer.getPlayer().getState() != VideoState.PLAYBACK_COMPLETED ){
			   	
		        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
        	}
        } else if (v == close) {
			if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
			
		} else if (v == share_button_layout) {
			if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHARE);
			
		} else if (v == vr_mode_button_layout) {
			if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.VR_MODE);
		} else if (v == interactive_live_button_layout) {
				if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.INTERACTIVE_LIVE);
			
		} 
    }
  
    /**
     * Created with no Looper argument, so it uses the thread that builds this object; build it on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
            	    // SHOW_PROGRESS always queues itself again. While playing it aims at the next
            	    // whole second of position: at 12,300 ms the delay is 700 ms.
            	    if (!mDragging && mShowing && mPlayer != null ) {
                        if (mPlayer.isPlaying()) {
                            pos = setProgress();
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        } else {
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000);
                        }
                    } else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                // Handles the deferred button seek queued by setSeekProgress; mSeekTime is cleared
                // so the next press starts a new total.
                case SEEK_TO:
                	int position = -1;
                	if(msg != null && msg.obj != null){
                		position = (Integer) msg.obj;
                	}                	
                	
                	if (mPlayer != null ) {
                		mSeekTime = 0;
                		mPlayer.seekTo(position);
                	}
                	
                    // The target is compared with the position captured at the last drag start,
                    // not with the position when the buttons were pressed.
                    if(position > currentPosition){
                    	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                    }else if(position < currentPosition){
                    	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                    }else{
                    	if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                    }

		        	if(viewEventListener != null)
						viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO,(long)position);                	
                }
            }
        };
    	
        /**
         * Events sent to the ViewEventListener and used as targets in setViewVisibility; in this
         * class SEEKBAR and GESTURE serve only as visibility targets.
         */
        public enum PlayerUIControllerViewEvent implements ViewEvent {
            PLAY_BUTTON, 
            PAUSE_BUTTON, 
            SEEKBAR, 
            SEEK_STAY, 
            SEEK_FORWARD,
            SEEK_BACKWARD,
            SEEK_FROM, 
            SEEK_TO,
            FULL_SCREEN,
            SHARE,
            SETTING,
            CHAPTER,
            CLOSE, 
            CLEAR_CAPTIONSTRING,
            VR_MODE,
            GESTURE,
            INTERACTIVE_LIVE,
            SHOW,
            HIDE;

    }
    
    /**
     * Last point forwarded to the seek bar by the layout touch listener, or -1 when there is none.
     */
    private float mLastXForSeekbarLayout = -1;
    private float mLastYForSeekbarLayout = -1;

	@Override
	public void initialize() {
		this.initView();
	}

	@Override
	public void setViewEventListener(
			ViewEventListener viewEventListener) {
		this.viewEventListener = viewEventListener;
	}
	
	@Override
    public View getContainerView() {
        return this.controller;
    }

	@Override
	public View getViewById(int id) {
		return controller.findViewById(id);
	}

	@Override
	public View getViewByTag(Object tag) {
		return	controller.findViewWithTag(tag);
	}

	@Override
	public void onViewEventComplete(ViewEvent event, Object... data) {
	}

	@Override
	public <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility) {

		if(PlayerUIControllerViewEvent.CHAPTER==targetEvent){
			chapter_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.CLOSE==targetEvent) {
			if (visibility == View.VISIBLE)
				mShowClose = true;
			else
				mShowClose = false;
		} else if (PlayerUIControllerViewEvent.FULL_SCREEN==targetEvent) {
			fullscreen.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.PAUSE_BUTTON==targetEvent) {
			play_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.PLAY_BUTTON==targetEvent) {
			play_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SEEKBAR==targetEvent) {
			if (visibility == View.VISIBLE)
				mShowSeekbar = true;
			else
				mShowSeekbar = false;
				
			if(seekBar!=null)
				seekBar.setVisibility(visibility);
			if(mEndTime!=null)
				mEndTime.setVisibility(visibility);
			if(mCurrentTime!=null)
				mCurrentTime.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SETTING==targetEvent) {
			setting_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SHARE==targetEvent) {
			share_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.VR_MODE==targetEvent) {
			vr_mode_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.GESTURE==targetEvent) {
			if(gesture_layout!=null)
		    	gesture_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.INTERACTIVE_LIVE==targetEvent) {
			if(interactive_live_button_layout!=null)
				interactive_live_button_layout.setVisibility(visibility);
		}
		
		if(chapter_button_layout.getVisibility() == View.GONE && 
				share_button_layout.getVisibility() == View.GONE && 
				(mType==1||setting_button_layout.getVisibility() == View.GONE)&&
				interactive_live_button_layout.getVisibility() == View.GONE){
			middle_right.setVisibility(View.GONE);
		    // setBackground exists from API 16; older versions use setBackgroundDrawable.
		    if (Build.VERSION.SDK_INT >= 16){
		    	middle_right.setBackground(null);
		    }else{
		    	middle_right.setBackgroundDrawable(null); 
		    }
		}else{
			middle_right.setVisibility(View.VISIBLE);
		    middle_right.setBackgroundResource(R.drawable.half_circle);
		}

	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
		if(component==VideoPlayerUIComponent.FULL_SCREEN_BUTTON){
			this.currentDisplayStatus = status;
			updateFullScreen();
	  	}else if(component==VideoPlayerUIComponent.PLAYER_UICONTROLLER){
	  		if(status==DisplayStatus.DISABLE_UICONTROLLER){
	  			disableUI();
	  		}else if(status==DisplayStatus.ENABLE_UICONTROLLER){
	  			enableUI();
	  		}
	  	}
		
	}
	
	/**
	 * Unlike the play button in onClick, this starts playback without checking the playback state.
	 */
	public void playorpause(){
        if (mPlayer != null){
        	if(mPlayer.isPlaying()){
        		if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
        		mPlayer.controlpause();        
        	}else{
        		if (viewEventListener != null) viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
         		mPlayer.controlstart();
        	}
        }
    	updatePausePlay();
	}
	


	/**
	 * Starting at 100,000 ms, two forWard calls within two seconds add up to 60,000, giving one
	 * seek to 160,000.
	 */
	public void backWard(){
		
		setSeekProgress(-1 * sDefaultSeekTime, true);

	}
	
	public void forWard(){

		setSeekProgress(1 * sDefaultSeekTime, true);

	}
	
	
	
	/**
	 * Adds seekTime to mSeekTime and targets the current position plus that total, clamped to [0,
	 * duration]; 10,000 ms minus 30,000 becomes 0. The position is read again on each call, so the
	 * target moves with playback. The label updates at once and any queued SEEK_TO is replaced.
	 */
	public void setSeekProgress(final long seekTime, final boolean isDelay) {
		
		if (this.mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mHandler.removeMessages(SEEK_TO);
					if (viewEventListener != null)
						viewEventListener
								.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

					// Stays 0 when there is no seek bar or player, so the queued seek then targets
					// 0.
					long newposition = 0;

					if (seekBar != null && mPlayer != null) {

						int currentPosition = mPlayer.getCurrentPosition();
						long duration = mPlayer.getDuration();

						mSeekTime += seekTime;

						newposition = currentPosition + mSeekTime;
						
						System.err.println("duration" + duration);
						System.err.println("newPosition" + newposition);
						
						if (newposition >= 0) {

							if (newposition > duration) {
								newposition = duration;
							}

						} else {
							newposition = 0;
						}

					}
					
					if (mCurrentTime != null) {
						mCurrentTime.setText(Util
								.stringForTime((int) newposition));
					}
					
					Message in_msg = mHandler.obtainMessage(SEEK_TO);
					in_msg.obj = (int)newposition;
					mHandler.removeMessages(SEEK_TO);

					// With isDelay false the seek is queued at once with no two-second wait.
					if (isDelay) {
						mHandler.sendMessageDelayed(in_msg,
								sDefaultSeekToTimeout);
					} else {
						mHandler.sendMessage(in_msg);
					}
					
				}
			});
		}
	}

	@Override
	public ViewGroup getLayoutContainer() {
		return null;
	}

}
