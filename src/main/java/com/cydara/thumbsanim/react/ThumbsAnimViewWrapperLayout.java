/*
 * Wraps an animation fragment in a RelativeLayout so React Native can mount it, and turns the
 * animator's start and end callbacks into JS events aimed at this view's id. requestLayout is
 * overridden to re-run measure and layout at the current size on the next frame. A Handler loop
 * can repeat that every 20 ms for a given duration. Detaching removes the fragment and drops the
 * activity and context references, which silences later events and stops the loop.
 */
package com.cydara.thumbsanim.react;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

@SuppressLint("ViewConstructor")
public class ThumbsAnimViewWrapperLayout extends RelativeLayout implements ThumbsAnimViewFragment.RNFragmentLifeCircleListener {

    private FragmentActivity mActivity;
    public ThumbsAnimViewFragment wrapperFragment;
    private ReactContext mReactContext;
    private final String TAG = getClass().getSimpleName();


    public ThumbsAnimViewWrapperLayout(final FragmentActivity activity, ReactContext reactContext) {
        super(activity);
        this.mActivity = activity;
        this.mReactContext = reactContext;
        mActivity.getLayoutInflater().inflate(R.layout.layout_thumbsanim_wrapper, this, true);

        // The fragment is found by id only after inflation, so the inflated layout must declare
        // it; the activity's fragment manager owns it, not this view.
        wrapperFragment = (ThumbsAnimViewFragment) mActivity.getSupportFragmentManager().findFragmentById((R.id.fragment_thumbsanim));

        wrapperFragment.setThumbsAnimator(new SimpleThumbsAnimator(activity, new ThumbsAnimatorListener() {
            @Override
            public void onAnimationEnd(ThumbsAnimType thumbsAnim, int animId) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("anim_id", animId);
                switchEventAction(thumbsAnim, "AnimEnd", writableMap);
            }

            @Override
            public void onAnimationStart(ThumbsAnimType thumbsAnim, int animId) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("anim_id", animId);
                switchEventAction(thumbsAnim, "AnimStart", writableMap);
            }

            // Builds names such as "on" + type string + "AnimStart", which must match the keys the
            // manager registers; a type not listed here leaves eventName null and sends nothing.
            private void switchEventAction(ThumbsAnimType type, String event, WritableMap writableMap) {
                String eventName = null;
                switch (type) {

                    case ScaleGift:
                        eventName = ThumbsAnimType.ScaleGift.toString();
                        break;
                    case Thumbs:
                        eventName = ThumbsAnimType.Thumbs.toString();
                        break;
                    case ViewerEnterRoom:
                        eventName = ThumbsAnimType.ViewerEnterRoom.toString();
                        break;

                }
                if (eventName != null && !ignoreCallBack)
                    emitJSEvnet("on" + eventName + event, writableMap);
            }
        }));
        wrapperFragment.wrapperLayout = this;
    }

    /**
     * Set from JS through the manager's setIISMap command; while it is true, no animation start or
     * end event reaches JS.
     */
    public boolean ignoreCallBack;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Skipped when the activity is already destroyed, since its fragment manager can no longer
        // run the transaction; commitAllowingStateLoss lets the removal go through even after
        // state was saved.
        if (mActivity != null && !mActivity.isDestroyed()) {
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(wrapperFragment)
                    .commitAllowingStateLoss();
            // After this mReactContext is null, so emitJSEvnet drops any animation callback
            // that fires later.
            mReactContext = null;
            // With mActivity null, the refresh loop stops re-posting and refreshLayoutWithDuration
            // sends no onRefreshLayoutEnd.
            mActivity = null;
            System.gc();
        } else {

            Log.i(TAG, "Activity Already Destroyed.");
        }
    }


    public void emitJSEvnet(final String eventName, @Nullable WritableMap params) {
        if (mReactContext == null)
            return;
        // getId() is this view's React tag, so the direct event reaches the JS prop of the same
        // name on this component.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, params);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
        Log.e(TAG, "requestLayout: ");
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures with the present width and height as EXACTLY, then lays out at the present
            // bounds, so children are placed without the wrapper changing size.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };


    //====== here is for fragment whole layout refresh ========
    public static final int START_REFRESH = 4;
    private static final int REFRESHING = 6;
    private static final int STOP_REFRESH = 5;

    /**
     * Bound to the looper of the thread that builds the view; the over flag and the last posted
     * runnable r are shared by every refresh started through it.
     */
    Handler mHandle = new Handler() {

        boolean over;
        Runnable r;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {


                // Resets over before the first tick, so a new start overrides an earlier stop.
                case START_REFRESH:
                    over = false;
                    startRefreshLayout(REFRESHING);

                    break;
                case REFRESHING:
                    // keeps re-posting itself every 20 ms until STOP_REFRESH arrives
                    if (mActivity != null && !over) {
                        ThumbsAnimViewWrapperLayout.this.requestLayout();
                        mActivity.getWindow().getDecorView().getRootView().requestLayout();
                        r = new Runnable() {
                            @Override
                            public void run() {
                                startRefreshLayout(REFRESHING);
                            }
                        };
                        // Each tick runs about 20 ms after the last, so a 500 ms refresh gives
                        // roughly 25 rounds.
                        postDelayed(r, 20);
                    }

                    break;

                case STOP_REFRESH:
                    over = true;
                    // Clears a queued STOP and the pending tick; a REFRESHING message that is
                    // already queued still checks over and ends there.
                    removeMessages(STOP_REFRESH);
                    this.removeCallbacks(r);
                    break;
            }

        }
    };


    public void startRefreshLayout(int what) {
        if (mHandle != null)
            mHandle.sendEmptyMessage(what);

    }

    public void delayedRefreshLayout() {

    }

    public void stopRefreshLayout() {
        if (mHandle != null)
            mHandle.sendEmptyMessage(STOP_REFRESH);
    }

    /**
     * Overlapping calls share one over flag, so the earliest stop ends the loop for all of them,
     * though each still sends its own onRefreshLayoutEnd while the view is attached.
     */
    public void refreshLayoutWithDuration(int duration) {

        startRefreshLayout(START_REFRESH);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshLayout();
                if (mActivity != null)
                    emitJSEvnet("onRefreshLayoutEnd", Arguments.createMap());
            }
        }, duration);

    }
    //====== end here is for fragment whole layout refresh ========
}
