/*
 * Shows a "no network" overlay over the video and tells the listener whether the connection is up.
 * A Handler registered with NetworkConnectivityManager, and also poked by onResume, treats any
 * message as a cue to re-read the manager's state. When connected it hides the overlay and sends
 * CONNECTED; when not connected it shows the overlay (except on STB devices) and sends
 * NOT_CONNECTED. Building the object starts the manager listening, onDestroy stops it and drops
 * pending messages, and register and unregister attach or detach the handler.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class NetworkConnectUIController implements ViewController{
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;
    private AdaptivePlayer mPlayer;

    private boolean mShowing;
    /**
     * When true, show still sets mShowing but leaves the overlay hidden.
     */
    private boolean mOffline;

    private static final int SHOW_PROGRESS = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * handler's messages and the posts from show, hide and onConfigurationChanged all run on that
     * thread. The message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isNetworkConnected()){
                hide();
                if(viewEventListener != null){
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CONNECTED);
                }
            }else{
                // On STB devices no overlay appears, but NOT_CONNECTED is still sent.
                if(VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                    show();
                }
                if(viewEventListener != null){
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NOT_CONNECTED);
                }
            }
        }
    };

    private ViewEventListener viewEventListener;

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NOT_CONNECTED, CONNECTED
    }

    public NetworkConnectUIController(Activity mActivity){
        this.mActivity = mActivity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player){
        mPlayer = player;
    }

    public void setOffline(boolean offline){
        mOffline = offline;
    }

    private void init(){
        mOffline = false;
        NetworkConnectivityManager.getInstance().startListening(mActivity);
        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.network_connect_controller,null,false);
        controller.setVisibility(View.GONE);
    }

    /**
     * An empty message forces a fresh state check on resume, in case connectivity changed while
     * the app was paused.
     */
    public void onResume(){
        if(mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    public void onDestroy(){
        NetworkConnectivityManager.getInstance().stopListening();
        // clear msg.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void register(){
        // The key comes from the class, so it is the same for every instance; unregister removes
        // by that same key.
        NetworkConnectivityManager.getInstance().registerHandler(getClass().hashCode(),mHandler);
    }

    public void unregister(){
        NetworkConnectivityManager.getInstance().unregisterHandler(getClass().hashCode());
    }

    /**
     * UNKNOWN counts as disconnected; any other state counts as connected.
     */
    protected boolean isNetworkConnected() {
        NetworkConnectivityManager.State state = NetworkConnectivityManager.getInstance().getState();
        return state != NetworkConnectivityManager.State.NOT_CONNECTED && state != NetworkConnectivityManager.State.UNKNOWN;
    }

    /**
     * Posted through mHandler like show, so the resize runs on the handler's thread after any show
     * or hide already queued.
     */
    public void onConfigurationChanged(){
        if(mPlayer != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View video = mPlayer.getSurface();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(video.getWidth(), video.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * mShowing records that show ran, even when offline mode keeps the view hidden.
     */
    public void show(){
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View video = mPlayer.getSurface();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(video.getWidth(), video.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        if(!mOffline) {
                            controller.setVisibility(View.VISIBLE);
                        }
                        mShowing = true;
                    }
                }
            });
        }
    }

    public void hide(){
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                        mShowing = false;
                    }
                }
            });
        }
    }


    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        this.viewEventListener = listener;
    }

    @Override
    public void initialize() {

    }

    @Override
    public View getContainerView() {
        return controller;
    }

    /**
     * Both recognised events lead to empty branches, and other tags are ignored.
     */
    @Override
    public <E extends ViewEvent> void setViewVisibility(E eventTag, int viewVisibility) {
        if(PlayerUIControllerViewEvent.NOT_CONNECTED == eventTag){

        }else if(PlayerUIControllerViewEvent.CONNECTED == eventTag){

        }
    }

    @Override
    public void onViewEventComplete(ViewEvent viewEvent, Object... data) {

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent eventTag, DisplayStatus displayStatus) {

    }
}
