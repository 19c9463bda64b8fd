/*
 * Builds a full-screen settings panel with four vertical lists (quality, audio language, subtitle
 * and playback speed) and holds the chosen values until the user confirms them. The panel is
 * inflated once in the constructor and starts hidden. Callers fill the option lists and current
 * values through the setters, then call show, which makes the panel visible and tells each list's
 * adapter to rebind. Pressing OK passes the four current values to the registered
 * OnSettingListener and hides the panel. The close icon hides it without calling the listener.
 * show and hide post their work with runOnUiThread, so they can be called from any thread.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.VideoSettingsInfo;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.adapter.AnyWhereSettingRecyclerDataAdapter;
import com.cydara.mediaplayer.R;

import java.util.List;

public class AnyWhereSettingUIController  implements ViewController, View.OnClickListener  {
    private static final String TAG = AnyWhereSettingUIController.class.getName();
    private Activity mActivity;
    private View controller;

    /**
     * Stored from the constructor and only read back through isLive(); nothing else in this class
     * depends on it.
     */
    private boolean isLive = false;

    private LayoutInflater inflater;

    private ImageView mCloseButton;
    private Button mOkButton;

    private RecyclerView mQualityRecyclerView;
    private RecyclerView mAudioRecyclerView;
    private RecyclerView mSubtitleRecyclerView;
    private RecyclerView mSpeedRecyclerView;


    /**
     * Receives the four values when OK is pressed; while null, OK only hides the panel.
     */
    private OnSettingListener mListener;
    private ViewEventListener viewEventListener;

    private List<String> mQualitylist;
    private List<String> mAudioLanguageList;
    private List<VideoSettingsInfo.Subtitle> mSubtitleLanguageList;
    /**
     * Playback rates as multipliers of normal speed, for example 1.25f plays 25% faster; the array
     * is public and mutable, so other code can change the choices in place.
     */
    public float[] mSpeedList = { 1.00f, 1.25f, 1.5f};

    private String mCurrentQuality;
    private String mCurrentAudioLanguage;
    private String mCurrentSubtitleLanguage;
    /**
     * Defaults to 0.0f until setCurrentSpeed is called, so pressing OK before that reports a speed
     * of 0.
     */
    private float mCurrentSpeed;

    /**
     * Invoked by the OK button with the values as they stand at that moment; any of the strings is
     * null if its setter was never called.
     */
    public interface OnSettingListener{
        void onSettings(String quality, String audiolanguage, String subtitlethanguage, float speedRate);
    }
    /**
     * init() inflates the layout immediately, so the activity must already be usable by
     * LayoutInflater when this runs.
     */
    public AnyWhereSettingUIController(Activity activity, boolean isLive) {
        this.mActivity = activity;
        this.isLive = isLive;
        init();
    }

    private void init()
    {
        inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent and attachToRoot false, so the panel is in no view hierarchy;
        // the caller must add getContainerView() to a container itself.
        controller = inflater.inflate(R.layout.setting_controller_anywhere, null, false);
        // Starts GONE so that attaching the panel shows nothing until show() is called.
        controller.setVisibility(View.GONE);



        mCloseButton = (ImageView) controller.findViewById(R.id.close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mOkButton = (Button) controller.findViewById(R.id.dialog_ok_button);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The getters are read at click time, so the listener gets whatever the setters
                // last stored, not the values present when the panel opened.
                if(mListener != null)
                    mListener.onSettings(getCurrentQuality(), getCurrentAudioLanguage(), getCurrentSubtitleLanguage(), getCurrentSpeed());
                hide();
            }
        });


        mQualityRecyclerView = (RecyclerView) controller.findViewById(R.id.quality_recyclerView);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip re-measuring the list on updates.
        mQualityRecyclerView.setHasFixedSize(true);
        mAudioRecyclerView = (RecyclerView) controller.findViewById(R.id.audio_recyclerView);
        mAudioRecyclerView.setHasFixedSize(true);
        mSubtitleRecyclerView = (RecyclerView) controller.findViewById(R.id.subtitle_recyclerView);
        mSubtitleRecyclerView.setHasFixedSize(true);

        mSpeedRecyclerView = (RecyclerView) controller.findViewById(R.id.speed_recyclerView);
        mSpeedRecyclerView.setHasFixedSize(true);

        mQualityRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAudioRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mSubtitleRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mSpeedRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Each list gets its own adapter instance, distinguished only by SettingType; this
        // controller is passed in as the second argument.
        AnyWhereSettingRecyclerDataAdapter qualityAdaper = new AnyWhereSettingRecyclerDataAdapter(mActivity,this, AnyWhereSettingRecyclerDataAdapter.SettingType.QUALITY);
        AnyWhereSettingRecyclerDataAdapter audiolanuageAdaper = new AnyWhereSettingRecyclerDataAdapter(mActivity,this, AnyWhereSettingRecyclerDataAdapter.SettingType.AUDIO);
        AnyWhereSettingRecyclerDataAdapter subtitleAdaper = new AnyWhereSettingRecyclerDataAdapter(mActivity,this, AnyWhereSettingRecyclerDataAdapter.SettingType.SUBTITLE);
        AnyWhereSettingRecyclerDataAdapter speedAdaper = new AnyWhereSettingRecyclerDataAdapter(mActivity,this, AnyWhereSettingRecyclerDataAdapter.SettingType.SPEED);
        mQualityRecyclerView.setAdapter(qualityAdaper);
        mAudioRecyclerView.setAdapter(audiolanuageAdaper);
        mSubtitleRecyclerView.setAdapter(subtitleAdaper);
        mSpeedRecyclerView.setAdapter(speedAdaper);


    }

    public void setSettingListener(OnSettingListener listener)
    {
        mListener = listener;
    }

    public List<String> getQualitylist() {
        return mQualitylist;
    }

    /**
     * Stored by reference, not copied; the visible rows are refreshed from it when show() calls
     * notifyDataSetChanged.
     */
    public void setQualitylist(List<String> qualitylist) {
        this.mQualitylist = qualitylist;
    }

    public List<String> getAudioLanguageList() {
        return mAudioLanguageList;
    }

    public void setAudioLanguageList(List<String> audioLanguageList) {
        // The list is stored in the order returned by Util.getAudioLanguageListAfterSort, so
        // getAudioLanguageList may not return the caller's order or instance.
        this.mAudioLanguageList =  Util.getAudioLanguageListAfterSort(audioLanguageList);
    }

    public List<VideoSettingsInfo.Subtitle> getSubtitleLanguageList() {
        return mSubtitleLanguageList;
    }

    public void setSubtitleLanguageList(List<VideoSettingsInfo.Subtitle> subtitleLanguageList) {
        this.mSubtitleLanguageList = subtitleLanguageList;
    }

    public String getCurrentQuality() {
        return mCurrentQuality;
    }

    public void setCurrentQuality(String currentQuality) {
        this.mCurrentQuality = currentQuality;
    }

    public String getCurrentAudioLanguage() {
        return mCurrentAudioLanguage;
    }

    public void setCurrentAudioLanguage(String currentAudioLanguage) {
        this.mCurrentAudioLanguage = currentAudioLanguage;
    }

    public String getCurrentSubtitleLanguage() {
        return mCurrentSubtitleLanguage;
    }

    public void setCurrentSubtitleLanguage(String currentSubtitleLanguage) {
        this.mCurrentSubtitleLanguage = currentSubtitleLanguage;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
    }

    public float getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void show()
    {
        // With no activity nothing is posted and the panel stays as it was.
        if(mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (controller != null)
                    {
                        // The FrameLayout params make the panel fill its parent, centred, on every
                        // show.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        controller.setLayoutParams(params);
                        controller.setVisibility(View.VISIBLE);
                    }
                    // All four adapters are notified on every show so the lists rebind to data set
                    // since the last time the panel was open.
                    if(mQualityRecyclerView != null && mQualityRecyclerView.getAdapter() != null)
                        mQualityRecyclerView.getAdapter().notifyDataSetChanged();
                    if(mAudioRecyclerView != null && mAudioRecyclerView.getAdapter() != null)
                        mAudioRecyclerView.getAdapter().notifyDataSetChanged();
                    if(mSubtitleRecyclerView != null && mSubtitleRecyclerView.getAdapter() != null)
                        mSubtitleRecyclerView.getAdapter().notifyDataSetChanged();
                    if(mSpeedRecyclerView != null && mSpeedRecyclerView.getAdapter() != null)
                        mSpeedRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Only changes visibility; the lists and current values are kept, so the next show() restores
     * the same state.
     */
    public void hide()
    {
        if(mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (controller != null) controller.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reads the visibility directly, so right after show() or hide() is called from another thread
     * it can report the old state until the posted runnable has run.
     */
    public boolean isShowing() {
        if (controller == null)
            return false;
        else
            return controller.getVisibility() == View.VISIBLE;
    }

    public boolean isLive()
    {
        return isLive;
    }
    /**
     * Does nothing; the close and OK buttons use their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... objects) {
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
    }

    /**
     * Returns null whatever id is passed, as does getViewByTag below.
     */
    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    /**
     * The inflated root view, which callers attach to their layout.
     */
    @Override
    public View getContainerView() {
        return controller;
    }

    /**
     * Always null; this controller exposes no separate layout container.
     */
    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }
}
