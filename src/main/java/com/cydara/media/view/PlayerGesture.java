/*
 * A full-size overlay that turns touches on a video view into seek and fling callbacks, and shows
 * a progress label and a gesture hint. The owner passes touch events to touch(), which feeds a
 * GestureDetector. The first scroll after a down picks the mode: a mostly horizontal scroll with
 * seek enabled starts a seek that reports a millisecond offset to OnVideoSpeedListener, and
 * anything else lets vertical flings reach OnVideoFlingListener. On release the seek direction
 * goes to the ViewEventListener. mDismissHandler hides the progress layout one second after a
 * gesture ends and the hint three seconds after it appears.
 */
package com.cydara.media.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class PlayerGesture extends FrameLayout {

	private static final int HIDE_PLAYER_PROGRESS = 0;

	private static final int HIDE_PLAYER_GESTURE_ICON = 1;

	private static final int PLAYER_GESTURE_TIMEOUT = 3 * 1000;

	private static final int GESTURE_MODIFY_PROGRESS = 1;

	private static final int GESTURE_MODIFY_FLING = 2;

	/**
	 * Pixels of vertical travel a fling needs.
	 */
	public static final int FLING_MIN_DISTANCE = 20;

	/**
	 * Fraction of the system maximum fling velocity that a fling must exceed.
	 */
	public static final float FLING_MIN_VELOCITY = 0.1f;
	public static final String GESTURE_ICON_SHOW = "GESTURE_ICON_SHOW";
	
	/**
	 * Milliseconds of seek for a drag across the full screen width.
	 */
	public static final int DEFAULT_VIDEO_SPEED = 300000;

	private View mRoot;

	private View mPlayerGestureLayout;

	private View mProgressLayout;

	private TextView mProgressText;

	private LinearLayout player_gesture_icon_layout;

	private GestureDetector mGestureDetector;

	/**
	 * Set on ACTION_DOWN so onScroll picks the mode only on the first scroll of a touch.
	 */
	private boolean firstScroll = false;

	/**
	 * Holds 0, GESTURE_MODIFY_PROGRESS or GESTURE_MODIFY_FLING, and is kept after release until
	 * HIDE_PLAYER_PROGRESS clears it.
	 */
	private int GESTURE_FLAG = 0;

	private boolean isGesture = false;
	
	private boolean isGestureIcon = false;

	private ViewController.ViewEventListener viewEventListener = null;

	/**
	 * Signed seek offset: positive forward, negative backward; reset to 0 after onVideoSpeedStop.
	 */
	private int mTimeMs = 0;

	private boolean mEnableGestureSeek = false;
	
	private float mFlingMinVelocity = PlayerGesture.FLING_MIN_VELOCITY;

	public boolean isGestureIcon() {
		return isGestureIcon;
	}

	public void showPlayerGestureIcon() {

		// While the hint is shown, repeated calls do nothing, so its timer is not restarted.
		if (null != player_gesture_icon_layout && !isGestureIcon) {
			isGestureIcon = true;
			player_gesture_icon_layout.setVisibility(View.VISIBLE);
			if (null != mPlayerGestureLayout) {
				mPlayerGestureLayout.setVisibility(View.VISIBLE);
			}
			if (null != mDismissHandler) {
				Message msg = mDismissHandler.obtainMessage(
						HIDE_PLAYER_GESTURE_ICON);
				mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
				mDismissHandler.sendMessageDelayed(msg,
						PLAYER_GESTURE_TIMEOUT);
			}
		}
	}

	public void hidePlayerGestureIcon() {
		if (null != player_gesture_icon_layout) {
			player_gesture_icon_layout.setVisibility(View.GONE);

		}
		if (null != mPlayerGestureLayout) {
			mPlayerGestureLayout.setVisibility(View.GONE);
		}
		isGestureIcon = false;
	}

	private Handler mDismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDE_PLAYER_PROGRESS:
				if (mPlayerGestureLayout != null) {
					mPlayerGestureLayout.setVisibility(View.GONE);
				}
				// Clearing the flag ends the mode chosen by the last scroll.
				GESTURE_FLAG = 0;
				break;
			case HIDE_PLAYER_GESTURE_ICON:
				hidePlayerGestureIcon();
				break;

			}
		}
	};

	public PlayerGesture(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PlayerGesture(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init();
	}
	
	
	public PlayerGesture(Context context) {
		super(context);
		init();
	}

	private void init() {

		// Create and add the view
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added afterwards, so the layout root's own layout
		// parameters are not applied.
		mRoot = inflater.inflate(R.layout.player_gesture,null);

		// Initial view component
		mPlayerGestureLayout = mRoot
				.findViewById(R.id.player_gesture_layout);

		mProgressLayout = mRoot.findViewById(R.id.progress_layout);
		mProgressText = (TextView) mRoot.findViewById(R.id.progress_text);

		player_gesture_icon_layout = (LinearLayout) mRoot
				.findViewById(R.id.player_gesture_icon_layout);

		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureListener());

		addView(mRoot);
	}

	public void setViewEventListener(ViewController.ViewEventListener l) {
		this.viewEventListener = l;
	}

	public void setEnableGestureSeek(boolean b) {
		mEnableGestureSeek = b;
	}

	public void seekFrom(long currentPlayerTime) {
		if (viewEventListener != null) {
			viewEventListener.onViewEvent(
					PlayerUIControllerViewEvent.SEEK_FROM, currentPlayerTime);
		}
	}

	public void seekTo(long progress) {
		if (viewEventListener != null) {
			viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO,
					progress);
		}
	}

	public void gestureChanged() {
		if (viewEventListener != null) {
			viewEventListener
					.onViewEvent(PlayerUIControllerViewEvent.GESTURE_CHANGED);
		}
	}

	public boolean touch(View v, MotionEvent event) {

		// A consumed event, such as a fling, skips the release branch; onFling then schedules the
		// hide itself.
		if (mGestureDetector.onTouchEvent(event))
			return true;
		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endGesture();
			// A direction is reported only when seek is enabled, the drag was in seek mode and
			// isGesture was set.
			if (!isGesture || GESTURE_FLAG != GESTURE_MODIFY_PROGRESS
					|| !mEnableGestureSeek) {
				return false;
			}
			if (null != mVideoSpeedListener) {
				if (null != viewEventListener) {
					if (mTimeMs > 0) {
						viewEventListener
								.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD);

					} else if (mTimeMs < 0) {
						viewEventListener
								.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD);
					} else {
						viewEventListener
								.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_STAY);
					}
				}
				mVideoSpeedListener.onVideoSpeedStop(mTimeMs);
				mTimeMs = 0;
			}
			isGesture = false;
			break;
		case MotionEvent.ACTION_DOWN:
			firstScroll = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Cancels a pending hide so the mode and progress layout stay while the finger moves.
			mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);
			break;
		}
		return true;

	}

	private OnVideoSpeedListener mVideoSpeedListener;
	private OnVideoFlingListener mVideoFlingListener;

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Flings are ignored while a seek drag is in progress.
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
				return false;
			}
			endGesture();

			// Normalised speed, e.g. 2400 px/s against a maximum of 24000 gives 0.1, which does
			// not exceed the default threshold.
			float scale = velocityY
					/ ViewConfiguration.get(getContext().getApplicationContext())
							.getScaledMaximumFlingVelocity();
			try {
				// Screen y grows downward, so a start below the end point means an upward fling. A
				// null start event throws here and is caught, and the fling is not consumed.
				if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
						&& Math.abs(scale) > mFlingMinVelocity) {
					if (mVideoFlingListener != null) {
						isGesture = true;
						mVideoFlingListener.onVideoFlingUp();
						return true;
					}
				} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
						&& Math.abs(scale) > mFlingMinVelocity) {
					if (mVideoFlingListener != null) {
						isGesture = true;
						mVideoFlingListener.onVideoFlingDown();
						return true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			int screenWidth = 0;
			int screenHeight = 0;
			try {
				// An Activity context gives window display metrics; otherwise the resources'
				// display metrics are used.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				if (getContext() instanceof Activity) {
					dm = new DisplayMetrics();
					((Activity) getContext()).getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
				}
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (firstScroll) {
				// Ties go to seek mode; with seek disabled every scroll picks fling mode.
				if (Math.abs(distanceX) >= Math.abs(distanceY)
						&& mEnableGestureSeek) {
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
					if (null != mVideoSpeedListener)
						mVideoSpeedListener.onVideoSpeedStart();
				} else {
					GESTURE_FLAG = GESTURE_MODIFY_FLING;
				}
			}
			if (e1 != null && e2 != null) {
				// x1 stays a float so the width fraction below is not integer division; a 270 px
				// drag on a 1080 px screen gives 0.25, or 75000 ms.
				float x1 = e1.getX();
				int y1 = (int) e1.getY();

				int x2 = (int) e2.getX();
				int y2 = (int) e2.getY();

				// The offset is measured from the touch-down point, so each step replaces the last
				// value rather than adding to it.
				if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS && mEnableGestureSeek
						&& Math.abs(distanceX) > Math.abs(distanceY)) {
					if (null != mVideoSpeedListener)
						mVideoSpeedListener.onVideoSpeedChanged(onVideoSpeed(
								(x2 - x1) / screenWidth));
				}
			}
			firstScroll = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	private void endGesture() {

		// Removing first keeps one pending hide, so the one-second delay restarts from the latest
		// gesture end.
		mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);

		// Hide the progress layout after a delay
		mDismissHandler.sendEmptyMessageDelayed(HIDE_PLAYER_PROGRESS, 1000);

	}

	public void setFlingMinVelocity(float minVelocity) {
		mFlingMinVelocity = minVelocity;
	}
	
	public interface OnVideoSpeedListener {
		public void onVideoSpeedStart();

		public void onVideoSpeedChanged(int timeMs);

		public void onVideoSpeedStop(int timems);
	}

	public void setOnVideoSpeedListener(OnVideoSpeedListener listener) {
		mVideoSpeedListener = listener;
	}

	public interface OnVideoFlingListener {
		public void onVideoFlingUp();

		public void onVideoFlingDown();
	}

	public void setOnVideoFlingListener(OnVideoFlingListener listener) {
		mVideoFlingListener = listener;
	}

	private int onVideoSpeed(float flingX) {
		int speed = DEFAULT_VIDEO_SPEED;
		mTimeMs = (int) (flingX * speed);
		return mTimeMs;
	}

	public enum PlayerUIControllerViewEvent implements ViewController.ViewEvent {
		DRAG_SEEK_STAY, DRAG_SEEK_FORWARD, DRAG_SEEK_BACKWARD, SEEK_FROM, SEEK_TO, GESTURE_CHANGED
	}

	/**
	 * Setting isGesture here is what lets the release in touch report the seek.
	 */
	public void setVideoSpeedContent(String content) {
		isGesture = true;
		if (null != mProgressText) {
			mProgressText.setText(content);
		}
		if (null != mPlayerGestureLayout) {
			mPlayerGestureLayout.setVisibility(View.VISIBLE);
		}
	}

}
