/*
 * Hosts the streaming fragment inside a RelativeLayout and ties the fragment's placement to the
 * view's window attachment. The constructor creates the fragment and links it back to this layout.
 * On attach, the fragment is placed into this layout by id through the activity's fragment
 * manager; on detach, it is removed and dropped, and the orientation is set to portrait.
 * layoutIsDetached gates event delivery to JS. requestLayout and a Handler loop force measure and
 * layout by hand, and refreshLayoutWithDuration runs that loop for a set time.
 */
package com.cydara.react.gocoder;

import android.content.pm.ActivityInfo;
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

public class GoCoderViewWrapperLayout extends RelativeLayout  implements GoCoderViewFragment.RNFragmentLifeCircleListener{


        /**
         * Message codes for mHandle. START_REFRESH is public so callers can pass it to
         * startRefreshLayout.
         */
        private static final int STOP_REFRESH = 5;
        private static final int REFRESHING = 6;
        public static final int START_REFRESH = 4;

        private final String TAG = getClass().getSimpleName();

        public GoCoderViewFragment wrapperFragment  ;

        /**
         * Starts true, so events and the props that need the placed fragment are ignored until
         * onAttachedToWindow has run.
         */
        public boolean layoutIsDetached = true;
        public boolean isAttachedToWindow;

        private FragmentActivity mActivity;

        private ReactContext mReactContext;
        /**
         * The fragment is created here so that props arriving before attach can reach it, and the
         * fragment keeps a back-reference to this layout.
         */
        public GoCoderViewWrapperLayout(FragmentActivity activity, ReactContext reactContext) {
                super(activity);
                mActivity = activity;
                mReactContext = reactContext;
                wrapperFragment = new GoCoderViewFragment();
                wrapperFragment.wrapperLayout = this;
        }

        @Override
        protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                layoutIsDetached = false;
                // After a detach the fragment is null, so re-attaching a reused layout builds a
                // new one.
                if (wrapperFragment == null) {
                        wrapperFragment = new GoCoderViewFragment();
                        wrapperFragment.wrapperLayout = this;
                }
                // The layout's own id serves as the container id, so it must be set before attach.
                // commitAllowingStateLoss lets the transaction go ahead even after the activity's
                // state has been saved.
                mActivity.getSupportFragmentManager().beginTransaction().replace(getId(),wrapperFragment).commitAllowingStateLoss();
        }

        @Override
        protected void onDetachedFromWindow() {

                super.onDetachedFromWindow();
                layoutIsDetached = true;
                // When the activity is already destroyed, only the flag changes and the fragment
                // stays referenced.
                if (mActivity!= null && !mActivity.isDestroyed()) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        removeAllViews();
                        mActivity.getSupportFragmentManager().beginTransaction().remove(wrapperFragment).commitAllowingStateLoss();
                        // Nulling the fragment makes the manager's null-checking setters return
                        // early, and lets onAttachedToWindow create a new fragment.
                        wrapperFragment = null;
                        layoutIsDetached = true;
                        System.gc();
                } else {
                        Log.i(TAG, "Activity Already Destroied.");
                }

        }

        public void emitJSEvnet(String eventName, @Nullable WritableMap event) {
                // The event is sent only while attached. getId() is the React tag that routes it
                // to the component's handler.
                if (!layoutIsDetached) {
                        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
                }
        }

        // 为了解决view不刷新问题，手动测量并布局
        private final Runnable measureAndLayout = new Runnable() {
                @Override
                public void run() {
                        // The view is measured exactly at its current size and laid out at its
                        // current bounds. Its own size is unchanged, but its children are measured
                        // and laid out again.
                        measure(
                                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                        layout(getLeft(), getTop(), getRight(), getBottom());
                }
        };
        // 重绘 view
        @Override
        public void requestLayout() {
                super.requestLayout();

                // Posting runs the manual pass after the current work on the UI thread, on top of
                // the normal layout request.
                post(measureAndLayout);
                Log.e(TAG, "requestLayout: ");
        }

        // 开始后每20ms重绘一次，直到收到停止指令
        Handler mHandle = new Handler(){
                // over is set by STOP_REFRESH and ends the loop, because a REFRESHING message does
                // nothing while it is true. r keeps the last scheduled step so STOP_REFRESH can
                // cancel it.
                public boolean over;
                public Runnable r;

                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                                // START_REFRESH clears over and sends REFRESHING. REFRESHING lays
                                // out and posts r 20 ms later, which sends REFRESHING again, until
                                // STOP_REFRESH cancels it. With a 1000 ms duration this gives
                                // roughly 50 rounds, fewer once handling time is added.
                                case START_REFRESH:
                                        over = false;
                                        startRefreshLayout(REFRESHING);
                                        break;
                                case STOP_REFRESH:
                                        over = true;
                                        removeMessages(STOP_REFRESH);
                                        removeCallbacks(r);
                                        break;
                                case REFRESHING:
                                        if(mActivity != null && !over) {
                                                requestLayout();
                                                // The layout request also goes to the whole window's
                                                // root view, not just this layout.
                                                mActivity.getWindow().getDecorView().getRootView().requestLayout();

                                                r = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                startRefreshLayout(REFRESHING);
                                                        }
                                                };
                                                postDelayed(r, 20);
                                        }
                                        break;
                                default:
                                        break;
                        }
                }
        };

        /**
         * Any code can be sent here. Sending REFRESHING directly skips clearing over, so after a
         * stop it does nothing until START_REFRESH is sent.
         */
        public void startRefreshLayout(int what) {
                if (mHandle != null) {
                        mHandle.sendEmptyMessage(what);
                }
        }

        public void stopRefreshLayout() {
                if (mHandle != null) {
                        mHandle.sendEmptyMessage(STOP_REFRESH);
                }
        }

        /**
         * The duration is in milliseconds. When it elapses, the loop is stopped and
         * onRefreshLayoutEnd is emitted, which reaches JS only if the layout is still attached.
         */
        public void refreshLayoutWithDuration(int duration) {
                startRefreshLayout(START_REFRESH);
                postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                stopRefreshLayout();
                                emitJSEvnet("onRefreshLayoutEnd", Arguments.createMap());
                        }
                }, duration);

        }

        /**
         * Fragment lifecycle callbacks from the listener interface; this layout takes no action on
         * them.
         */
        @Override
        public void onPause() {

        }

        @Override
        public void onDestroyView() {

        }

        public void delayedRefreshLayout() {

        }
}
