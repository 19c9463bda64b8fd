/*
 * Builds an overlay over the video that shows one tappable button per InteractiveLiveInfo, plus a
 * loading spinner, a message line and a done button. Each button is placed inside a
 * PercentRelativeLayout by fractional margins and sizes. setUIData rebuilds the buttons on the UI
 * thread through clearAll and addView, and records each one in views so that title visibility and
 * font sizing can walk them later. The DisplayStatus passed to setViewStatus decides whether
 * button titles show; they show only in the two full-screen states. Clicks reach the
 * ViewEventListener as DONE, or as CHANNEL carrying the tapped info's id, and setAdaptivePlayer
 * must be called before show or onConfigurationChanged can size the overlay to the video surface.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.InteractiveLiveInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

public class InteractiveLiveUIController implements ViewController,View.OnClickListener{
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;

    private PercentRelativeLayout middle;
    private ProgressBar loading;
    private TextView message;
    private Button done;

    /**
     * Buttons currently inside middle, in insertion order; clearAll empties this list together
     * with middle's children so the two stay in step.
     */
    private List<View> views = new ArrayList<>();
    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;
    /**
     * Stays null until setViewStatus is called for the full-screen button, and null counts as not
     * full screen, so titles start hidden.
     */
    private DisplayStatus currentDisplayStatus;

    public InteractiveLiveUIController(Activity mActivity){
        this.mActivity = mActivity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player){
        mPlayer = player;
    }

    /**
     * The layout is inflated with no parent, so controller has no layout params until the host
     * adds it to a container, and it starts GONE until show is called.
     */
    private void init(){
        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.interactive_live_controller,null,false);
        controller.setVisibility(View.GONE);
        done = (Button)controller.findViewById(R.id.done);
        loading = (ProgressBar)controller.findViewById(R.id.loading);
        message = (TextView)controller.findViewById(R.id.message);
        middle = (PercentRelativeLayout)controller.findViewById(R.id.middle);
        done.setOnClickListener(this);
        views.clear();
    }

    /**
     * Resets the overlay to no buttons, no spinner and an empty hidden message; the null checks
     * let it run before or outside init's views.
     */
    public void clearAll(){
        if(middle != null){
            middle.removeAllViews();
        }
        if(views != null){
            views.clear();
        }
        if(loading != null){
            loading.setVisibility(View.GONE);
        }
        if(message != null){
            message.setText("");
            message.setVisibility(View.GONE);
        }
    }

    /**
     * All work is posted to the UI thread because the caller may be on any thread and every step
     * touches views.
     */
    public void setUIData(final ArrayList<InteractiveLiveInfo> infos, final String msg){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearAll();
                    // An empty or null msg leaves the message hidden, since clearAll already hid
                    // it.
                    if(!TextUtils.isEmpty(msg) && message != null) {
                        message.setText(msg);
                        message.setVisibility(View.VISIBLE);
                    }
                    // A null or empty list leaves only the cleared overlay plus any message, and
                    // null entries are skipped because addView reads the info's position without
                    // checking for null.
                    if(infos != null && infos.size() > 0){
                        for(InteractiveLiveInfo interactiveLiveInfo : infos){
                            if(interactiveLiveInfo != null) {
                                View view = addView(middle, interactiveLiveInfo);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                if (title != null) {
                                    // Title visibility is fixed from the display status at build
                                    // time, so FULL_SCREEN_PORTRAIT gives VISIBLE while any other
                                    // status, or null, gives GONE; later changes go through
                                    // titleVisibility.
                                    title.setVisibility(currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT ? View.VISIBLE : View.GONE);
                                }
                                views.add(view);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run on the UI thread with a non-null info, because it adds to middle and reads the
     * info's position fields without a null check.
     */
    public View addView(ViewGroup middle, InteractiveLiveInfo interactiveLiveInfo){
        View view = null;
        // In the "com.cydara.mytvsuper" package a different button layout is used, and ids "0" and
        // "1" get top and bottom window icons.
        if(mActivity != null && mActivity.getPackageName() != null && mActivity.getPackageName().equals("com.cydara.mytvsuper")){
            view = inflater.inflate(R.layout.mytv_interactive_live_button,null,false);
        }else {
            view = inflater.inflate(R.layout.interactive_live_button, null, false);
        }
        // The tag is how onClick and titleVisibility get the info back from a view.
        view.setTag(interactiveLiveInfo);
        view.setOnClickListener(this);
        // Ids "0" and "1" select the top and bottom window icons; all other ids keep the layout's
        // own icon.
        if(mActivity != null && mActivity.getPackageName() != null && mActivity.getPackageName().equals("com.cydara.mytvsuper")){
            if(interactiveLiveInfo != null && interactiveLiveInfo.getId() != null && interactiveLiveInfo.getId().equals("0")){
                ImageView imageView = (ImageView)view.findViewById(R.id.icon);
                imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_top));
            }else if(interactiveLiveInfo != null && interactiveLiveInfo.getId() != null && interactiveLiveInfo.getId().equals("1")){
                ImageView imageView = (ImageView)view.findViewById(R.id.icon);
                imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_bottom));
            }
        }
        // Width and height of 0 are placeholders, because PercentRelativeLayout replaces them at
        // measure time from the percent info filled in below.
        PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(0, 0);
        middle.addView(view, layoutParams);

        PercentRelativeLayout.LayoutParams buttonParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        // getPercentLayoutInfo returns the object the layout reads when it measures, so changing
        // its fields after addView still applies at the next pass. The fields are fractions of the
        // parent: left 0.1 and width 0.3 in a 1000px-wide middle give a 100px margin and a 300px
        // width.
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = buttonParams.getPercentLayoutInfo();
        percentLayoutInfo.leftMarginPercent = interactiveLiveInfo.getLeft();
        percentLayoutInfo.topMarginPercent = interactiveLiveInfo.getTop();
        percentLayoutInfo.widthPercent = interactiveLiveInfo.getWidth();
        percentLayoutInfo.heightPercent = interactiveLiveInfo.getHeight();
        return view;
    }

    /**
     * Turns the stored display status into a boolean for titleVisibility; show and setViewStatus
     * both call it.
     */
    private void updateFullScreen(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT){
                        titleVisibility(true);
                    }else{
                        titleVisibility(false);
                    }
                }
            });
        }
    }

    /**
     * Walks every recorded button, so buttons added by setUIData after this call take their
     * visibility from setUIData instead.
     */
    private void titleVisibility(final boolean visibility){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (views != null && views.size() > 0) {
                        for (View view : views) {
                            TextView title = (TextView) view.findViewById(R.id.title);
                            // Every button layout is expected to hold a view with id title, since
                            // its result is used without a null check.
                            title.setVisibility(visibility ? View.VISIBLE : View.GONE);
                            // In that host package the icons for ids "0" and "1" swap between
                            // titled and untitled drawables so that the icon matches whether the
                            // title is shown.
                            if(mActivity != null && mActivity.getPackageName() != null && mActivity.getPackageName().equals("com.cydara.mytvsuper")){
                                InteractiveLiveInfo interactiveLiveInfo = (InteractiveLiveInfo) view.getTag();
                                if(interactiveLiveInfo != null && interactiveLiveInfo.getId() != null && interactiveLiveInfo.getId().equals("0")){
                                    ImageView imageView = (ImageView)view.findViewById(R.id.icon);
                                    if(visibility) {
                                        imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_top));
                                    }else{
                                        imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_top_no_title));
                                    }
                                }else if(interactiveLiveInfo != null && interactiveLiveInfo.getId() != null && interactiveLiveInfo.getId().equals("1")){
                                    ImageView imageView = (ImageView)view.findViewById(R.id.icon);
                                    if(visibility) {
                                        imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_bottom));
                                    }else{
                                        imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.interactive_window_bottom_no_title));
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Places middle at a pixel rectangle given by the caller and scales the text to its height.
     */
    public void setOutputPos(final int left, final int top, final int width, final int height) {
        if(middle != null) {
            if(mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The existing params object is changed in place, and middle's parent is
                        // expected to be a RelativeLayout for this cast to succeed.
                        RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams)middle.getLayoutParams();
                        middleParams.width = width;
                        middleParams.height = height;
                        middleParams.leftMargin = left;
                        middleParams.topMargin = top;
                        middleParams.rightMargin = left;
                        // Font sizes are fixed shares of the height: a 500px height gives 20px
                        // titles and a 40px message. Buttons added later by setUIData keep their
                        // layout's text size until this is called again.
                        float titleFontSize = height * 0.04f;
                        if (message != null) {
                            float messageFontSize = height * 0.08f;
                            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
                        }
                        if (views != null && views.size() > 0) {
                            for (View view : views) {
                                TextView title = (TextView) view.findViewById(R.id.title);
                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Resizes the overlay to the video surface's current pixel size, centred. It does nothing
     * until setAdaptivePlayer has been called, and it applies only when the host placed the
     * overlay in a FrameLayout.
     */
    public void onConfigurationChanged(){
        if(mPlayer != null){
            if(mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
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
    }

    /**
     * Outside the host package, show clears everything and shows the spinner while it waits for
     * setUIData. In that package the existing buttons and message are kept, so showing again
     * restores them.
     */
    public void show(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mActivity == null || mActivity.getPackageName() == null || !mActivity.getPackageName().equals("com.cydara.mytvsuper")) {
                        clearAll();
                        if (loading != null) {
                            loading.setVisibility(View.VISIBLE);
                        }
                    }
                    if (controller != null) {
                        // The overlay is matched to the video's size before it becomes visible so
                        // the percentage positions line up with the picture.
                        if(mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams){
                            View video = mPlayer.getSurface();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(video.getWidth(), video.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        updateFullScreen();
                        controller.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Only hides; the buttons and message stay in place for the next show.
     */
    public void hide(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Reads visibility directly rather than through the UI thread, so it reflects only the show or
     * hide posts that have already run.
     */
    public boolean isShowing() {
        if(controller == null){
            return false;
        }
        return controller.getVisibility() == View.VISIBLE;
    }

    /**
     * The done button sends DONE. Any other view tagged with an InteractiveLiveInfo, which is each
     * button built by addView, sends CHANNEL with that info's id, and untagged views are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v == done){
            if(viewEventListener != null){
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
            }
        }else if(v != null){
            if(v.getTag() instanceof InteractiveLiveInfo) {
                InteractiveLiveInfo interactiveLiveInfo = (InteractiveLiveInfo) v.getTag();
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHANNEL,interactiveLiveInfo.getId());
                }
            }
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


    /**
     * Events sent to the ViewEventListener; CHANNEL carries the chosen info's id as extra data.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        DONE,CHANNEL
    }

    @Override
    public void initialize() {

    }

    /**
     * The host adds this view to its layout; show and hide only toggle its visibility.
     */
    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E eventTag, int viewVisibility) {
    }
    @Override
    public void onViewEventComplete(ViewEvent viewEvent, Object... data) {

    }

    /**
     * Only the full-screen button's status matters here; statuses for other components are
     * ignored.
     */
    @Override
    public void setViewStatus(VideoPlayerUIComponent eventTag, DisplayStatus displayStatus) {
        if(eventTag == VideoPlayerUIComponent.FULL_SCREEN_BUTTON){
            currentDisplayStatus = displayStatus;
            updateFullScreen();
        }
    }
}
