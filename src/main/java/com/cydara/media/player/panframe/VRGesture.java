/*
 * Adds a gesture overlay to the view tree and classifies touches that a caller forwards through
 * touch(). touch() first hands each event to a GestureDetector, whose scroll callback marks the
 * touch as a gesture. The switch then marks each ACTION_DOWN as the start of a new touch and
 * resets that state on ACTION_UP or ACTION_CANCEL. showPlayerGestureIcon() shows the icon row and
 * the gesture panel, and a Handler hides both after a timeout. All state lives in plain fields on
 * this view, read and written from the UI thread that delivers touches and handler messages.
 */
package com.cydara.media.player.panframe;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydara.mediaplayer.R;

public class VRGesture extends FrameLayout {

    public static final String VR_GESTURE_ICON_SHOW = "VR_GESTURE_ICON_SHOW";

    private Context context;
    private LinearLayout player_gesture_icon_layout;
    private View mPlayerGestureLayout;
    private View mRoot;
    private GestureDetector mGestureDetector;

    private static final int HIDE_PLAYER_PROGRESS = 0;
    private static final int HIDE_PLAYER_GESTURE_ICON = 1;

    private static final int PLAYER_GESTURE_TIMEOUT = 3000;
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    /**
     * Holds 0 until the first onScroll of a touch sets it to GESTURE_MODIFY_PROGRESS; touch() puts
     * it back to 0 on ACTION_UP or ACTION_CANCEL.
     */
    private int GESTURE_FLAG = 0;
    private boolean firstScroll = false;
    private boolean isGesture = false;
    private boolean isGestureIcon = false;

    /**
     * Both cases only hide views, so a message arriving after the views are already hidden has no
     * effect.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PLAYER_PROGRESS:
                    if (mPlayerGestureLayout != null) {
                        mPlayerGestureLayout.setVisibility(GONE);
                    }
                    break;
                case HIDE_PLAYER_GESTURE_ICON:
                    hidePlayerGestureIcon();
                    break;
            }
        }
    };

    public VRGesture(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VRGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VRGesture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflater.inflate(R.layout.vr_gesture, null);
        mPlayerGestureLayout = (View) mRoot.findViewById(R.id.vr_gesture_layout);
        player_gesture_icon_layout = (LinearLayout) mRoot.findViewById(R.id.vr_gesture_icon_layout);
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        addView(mRoot);
    }

    /**
     * Returns true when the detector consumes the event; otherwise the result comes from the
     * switch below, so only events the detector does not handle reach it.
     */
    public boolean touch(View v, MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // Masking drops the pointer-index bits, so multi-touch variants of an action still match
        // the cases below.
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        //根据动作来执行代码
        switch (action) {
            //当按下动作时，标记为新一轮滑动的开始
            case MotionEvent.ACTION_DOWN:
                firstScroll = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            //当松开动作时，需要重置数据
            case MotionEvent.ACTION_UP:
            // A release without any recognized scroll returns false, which lets the caller treat
            // it as an ordinary touch; a release after a scroll clears isGesture and returns true.
            case MotionEvent.ACTION_CANCEL:
                GESTURE_FLAG = 0;
                if (isGesture) {
                    isGesture = false;
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    public boolean isGestureIcon() {
        return isGestureIcon;
    }

    /**
     * The isGestureIcon guard means a repeat call while the icon is showing does not extend the
     * timer: shown at 0 ms, called again at 1000 ms, it still hides at 3000 ms.
     */
    public void showPlayerGestureIcon() {
        if (player_gesture_icon_layout != null && !isGestureIcon) {
            isGestureIcon = true;
            player_gesture_icon_layout.setVisibility(View.VISIBLE);
            if (mPlayerGestureLayout != null) {
                mPlayerGestureLayout.setVisibility(View.VISIBLE);
            }
            if (mDismissHandler != null) {
                Message msg = mDismissHandler.obtainMessage(HIDE_PLAYER_GESTURE_ICON);
                // Clears any hide request still queued before posting this one, so only one
                // delayed hide is pending.
                mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
                mDismissHandler.sendMessageDelayed(msg, PLAYER_GESTURE_TIMEOUT);
            }
        }
    }

    public void hidePlayerGestureIcon() {
        if (player_gesture_icon_layout != null) {
            player_gesture_icon_layout.setVisibility(View.GONE);
        }
        if (mPlayerGestureLayout != null) {
            mPlayerGestureLayout.setVisibility(View.GONE);
        }
        isGestureIcon = false;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // If the context is not an Activity, the cast throws, the catch logs it, and both
            // values stay at Integer.MAX_VALUE.
            int screenWidth = Integer.MAX_VALUE;
            int screenHeight = Integer.MAX_VALUE;

            try {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }catch (Exception e){
                e.printStackTrace();
            }

            if (firstScroll) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }
            }

            // Touches whose start or current event is missing never set isGesture, so their
            // release returns false from touch().
            if (e1 != null && e2 != null) {
                float mOldX = e1.getX(), mOldY = e1.getY();
                float mOldX2 = e2.getX(), mOldY2 = e2.getY();
                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                    isGesture = true;
                }
            }

            firstScroll = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
