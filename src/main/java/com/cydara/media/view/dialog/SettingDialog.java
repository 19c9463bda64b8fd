/*
 * Shows a bottom sheet where the user picks quality, audio language, subtitle and playback speed,
 * then reports the picks through OnSettingListener when OK is pressed. Callers fill the option
 * lists, the current values and the player height through setters before calling show. show caps
 * the list height, rebuilds the sections from the lists and expands the sheet. The adapter
 * receives this object, and the OK button reads the selections back from this object's fields, so
 * whatever last set those fields decides what is reported.
 */
package com.cydara.media.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cydara.media.info.VideoSettingsInfo;
import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingDialog {

    private static final String TAG = SettingDialog.class.getName();

    private Context mContext;
    private Activity mActivity;
    private BottomSheetDialog springBackBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    private NestedScrollView mNestedScrollView;
    private MyRecyclerView mRecyclerView;
    private LinearLayout mDialog_top_layout;
    private ConstraintLayout mDialog_bottom_layout;
    private LayoutInflater inflater;
    private BarConfig mBarConfig;
    private Button mOkButton;
    private SettingRecyclerDataAdapter mSettingRecyclerDataAdapter;
    private int mPlayerHeight;
    private OnSettingListener mListener;
    private List<String> mQualitylist;
    private List<String> mAudioLanguageList;
    private List<VideoSettingsInfo.Subtitle> mSubtitleLanguageList;
    private String mCurrentQuality;
    private String mCurrentAudioLanguage;
    private String mCurrentSubtitleLanguage;

    /**
     * The speeds offered, in this order; 1.0 matches the default mCurrentSpeed.
     */
    private float[] mSpeedList = {1.0f, 1.25f,  1.5f};
    /**
     * Gives each audio language that has no string resource a 1-based number in the order it is
     * first seen. The map is kept across show calls, so a code keeps its label number while this
     * dialog lives, unless the map from getLanguageIndexForOther is changed.
     */
    private HashMap<String,Integer> languageIndexForOther = new HashMap<>();
    private float mCurrentSpeed = 1.0f;
    private boolean isLive = false;

    /**
     * The context must be an Activity, because it is cast and used as the owner of the sheet;
     * resources and inflation go through the application context. The sheet is non-cancelable, so
     * the back key and outside touches leave it open; it closes through hide, which the OK button
     * calls.
     */
    public SettingDialog(Context context, boolean isLive ) {

        mContext = context.getApplicationContext();
        this.isLive = isLive;

        mActivity = (Activity) context;
        mBarConfig = new BarConfig(mActivity);

        inflater = LayoutInflater.from(mContext);

        springBackBottomSheetDialog = new BottomSheetDialog(mActivity,
                R.style.TransBottomSheetDialogStyle);
        View bottomSheetLayout = inflater.inflate(R.layout.setting_dialog, null, false);
        springBackBottomSheetDialog.setContentView(bottomSheetLayout);
        springBackBottomSheetDialog.setCancelable(false);
        springBackBottomSheetDialog.setCanceledOnTouchOutside(false);

        // design_bottom_sheet is the frame that BottomSheetDialog wraps the content in. Its
        // behavior is kept so that show can force the expanded state.
        mBehavior = BottomSheetBehavior.from((FrameLayout) springBackBottomSheetDialog.findViewById(R.id.design_bottom_sheet));

        mNestedScrollView = (NestedScrollView) bottomSheetLayout.findViewById(R.id.scrollView);
        mDialog_top_layout = (LinearLayout)bottomSheetLayout.findViewById(R.id.dialog_top_layout);
        mDialog_bottom_layout = (ConstraintLayout)bottomSheetLayout.findViewById(R.id.dialog_bottom_layout);
        mRecyclerView = (MyRecyclerView)bottomSheetLayout.findViewById(R.id.recyclerView);

        mSettingRecyclerDataAdapter = new SettingRecyclerDataAdapter(this, mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mSettingRecyclerDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext));

        mOkButton = bottomSheetLayout.findViewById(R.id.dialog_ok_button);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be unset; the sheet still closes. The reported values are the
                // dialog's current fields, not a fresh read of the list.
                if (mListener != null){
                    mListener.onSettings(getCurrentQuality(), getCurrentAudioLanguage(),
                            getCurrentSubtitleLanguage(), getCurrentSpeed());
                }
                hide();
            }
        });

    }

    /**
     * 獲取播放器當前的高度，計算dialog 最大高度
     * @param height
     */
    public void setPlayerHeight(int height){
        // This is read only in show, so it must be set before show. With 0, the list may use the
        // whole content height minus the top and bottom bars.
        mPlayerHeight = height;
    }

    public void setSettingListener(OnSettingListener listener){
        this.mListener = listener;
    }

    /**
     * Receives the four selections at the moment OK is pressed. A string is null if its setter was
     * never called.
     */
    public interface OnSettingListener{
        void onSettings(String quality, String language, String subtitle, float speed);
    }


    public List<String> getQualitylist() {
        return mQualitylist;
    }

    public void setQualitylist(List<String> qualitylist) {
        this.mQualitylist = qualitylist;
    }

    public List<String> getAudioLanguageList() {
        return mAudioLanguageList;
    }

    public void setAudioLanguageList(List<String> audioLanguageList) {
        this.mAudioLanguageList = audioLanguageList;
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

    public void setCurrentSpeed(float playSpeed){
        mCurrentSpeed = playSpeed;
    }
    public float getCurrentSpeed(){
        return mCurrentSpeed;
    }

    /**
     * Returns the map itself, so changes made by callers alter the numbering used in later calls
     * to show.
     */
    public HashMap<String,Integer> getLanguageIndexForOther(){
        return languageIndexForOther;
    }

    public boolean isLive(){return isLive; }

    /**
     * The order of steps matters: the height cap is set before the data is updated and the sheet
     * is shown, so the first measure already uses it. Expanding comes last, after the behavior's
     * sheet is showing.
     */
    public void show(){

        Log.d(TAG, "getContentViewHeight :" + getContentViewHeight(mActivity));
        Log.d(TAG, "getPlayerHeight :" + mPlayerHeight + " mBarConfig.getActionBarHeight()" +
                mDialog_top_layout.getLayoutParams().height);

        if (mRecyclerView != null){

            int maxHeight = 0;
            if (mContext.getResources().getBoolean(R.bool.isTablet)){
                // Tablets subtract only half the player height. For example, with content 1920,
                // player 600, top 150 and bottom 200, a tablet gets 1920-300-150-200 = 1270 and a
                // phone gets 1920-600-150-200 = 970.
                maxHeight = getContentViewHeight(mActivity) - mPlayerHeight/2
                        - mDialog_top_layout.getLayoutParams().height
                        - mDialog_bottom_layout.getLayoutParams().height;
            }else {
                maxHeight = getContentViewHeight(mActivity) - mPlayerHeight
                        - mDialog_top_layout.getLayoutParams().height
                        - mDialog_bottom_layout.getLayoutParams().height;
            }

            Log.d(TAG, "maxHeight :" + maxHeight);
            // A result of zero or less makes MyRecyclerView ignore the cap and measure normally.
            mRecyclerView.setMaxHeight(maxHeight);
        }

        if (mSettingRecyclerDataAdapter != null){
            // The sections are rebuilt on every show, so list setters called since the last show
            // take effect here.
            mSettingRecyclerDataAdapter.updateData(getDummyDataToPass());
        }

        if (springBackBottomSheetDialog != null){
            springBackBottomSheetDialog.show();
        }

        if (mBehavior != null){
            mBehavior.setState(mBehavior.STATE_EXPANDED);
        }
    }

    public void hide(){

        if (springBackBottomSheetDialog != null){
            springBackBottomSheetDialog.dismiss();
        }

    }

    /**
     * Returns the height of the drawing rectangle of the window's content view, which is the area
     * below any action bar. It is 0 until that view has been laid out.
     */
    public static int getContentViewHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);

        return rect.height();
    }

    /**
     * This method returns the list of SettingParentDataItem
     * and their respective SettingChildDataItem objects to be populated in the RecyclerView
     *
     * @return List of SettingParentDataItem
     */
    private ArrayList<SettingParentDataItem> getDummyDataToPass() {

        // Sections are added in the order quality, audio, subtitle, speed. A null or empty list is
        // skipped, so the result can be empty.
        ArrayList<SettingParentDataItem> parentDataItems = new ArrayList<>();

        // for quality
        if (mQualitylist != null && mQualitylist.size() > 0){
            SettingParentDataItem parentDataItem = new SettingParentDataItem();
            parentDataItem.setParentName(mContext.getResources().getString(R.string.quality));
            parentDataItem.setType(SettingParentDataItem.Type.QUALITY);
            ArrayList<SettingChildDataItem> childDataItems = new ArrayList<>();

            for (String text : mQualitylist) {
                SettingChildDataItem childDataItem = new SettingChildDataItem();

                // The lowercased value is looked up through Util.getResId, and a positive result
                // is used as a string resource. For example, "HD" looks up "hd"; with no match,
                // the raw "HD" is shown.
                int resId = Util.getResId(mContext, text.toLowerCase());
                childDataItem.setChildName(resId > 0 ? mContext.getString(resId) : text);

                // The raw value is kept alongside the displayed label, so it survives translation
                // of the label.
                childDataItem.setLanguage(text);
                childDataItems.add(childDataItem);
            }
            parentDataItem.setChildDataItems(childDataItems);
            parentDataItems.add(parentDataItem);
        }

        // for Audio
        if (mAudioLanguageList != null && mAudioLanguageList.size() > 0){
            // The field itself is replaced, so later shows start from the sorted order.
            mAudioLanguageList = Util.getAudioLanguageListAfterSort(mAudioLanguageList);

            SettingParentDataItem parentDataItem = new SettingParentDataItem();
            parentDataItem.setParentName(mContext.getResources().getString(R.string.audio));
            parentDataItem.setType(SettingParentDataItem.Type.AUDIO);
            ArrayList<SettingChildDataItem> childDataItems = new ArrayList<>();
            int i = 0;
            for (String text : mAudioLanguageList) {

                SettingChildDataItem childDataItem = new SettingChildDataItem();

                int resId = Util.getResId(mContext, text.toLowerCase());
                // Live streams ignore resources and number the tracks by position: the
                // R.string.audio text followed by 1, 2, and so on.
                if (isLive()){
                    childDataItem.setChildName(mContext.getString(R.string.audio)+(++i));
                } else{
                    if (resId <= 0){
                        if (languageIndexForOther.containsKey(text)){
                            childDataItem.setChildName(mContext.getString(R.string.audio)+String.valueOf(languageIndexForOther.get(text)));
                        }else {
                            // size()+1 is taken before the put. For example, if "xx" already holds
                            // 1, a new "yy" gets 2, and the label then reads size(), which is also
                            // 2.
                            languageIndexForOther.put(text, languageIndexForOther.size()+1);
                            childDataItem.setChildName(mContext.getString(R.string.audio)+String.valueOf(languageIndexForOther.size()));
                        }
                    }else {
                        childDataItem.setChildName(mContext.getString(resId));
                    }
                }

                childDataItem.setLanguage(text);
                childDataItems.add(childDataItem);
            }
            parentDataItem.setChildDataItems(childDataItems);
            parentDataItems.add(parentDataItem);
        }

        // for Subtitle
        if (mSubtitleLanguageList != null && mSubtitleLanguageList.size() > 0){

            SettingParentDataItem parentDataItem = new SettingParentDataItem();
            parentDataItem.setParentName(mContext.getResources().getString(R.string.subtitle));
            parentDataItem.setType(SettingParentDataItem.Type.SUBTITLE);
            ArrayList<SettingChildDataItem> childDataItems = new ArrayList<>();
            int i = 0;
            for (VideoSettingsInfo.Subtitle subtitle : mSubtitleLanguageList) {

                SettingChildDataItem childDataItem = new SettingChildDataItem();

                // The lookup key is "sub_" plus the lowercased code, so "EN" looks up "sub_en".
                // Without a match, live streams show the subtitle text plus the 1-based position,
                // and other streams show the raw code.
                int resId = Util.getResId(mContext, "sub_" + subtitle.getLanguage().toLowerCase());
                if (isLive()){
                    childDataItem.setChildName(resId > 0 ? mContext.getString(resId) : mContext.getString(R.string.subtitle) + (i + 1));
                } else{
                    childDataItem.setChildName(resId > 0 ? mContext.getString(resId) : subtitle.getLanguage());
                }

                childDataItem.setLanguage(subtitle.getLanguage());
                childDataItems.add(childDataItem);
                // i advances at the end of each pass, so the first fallback number is 1.
                i++;
            }
            parentDataItem.setChildDataItems(childDataItems);
            parentDataItems.add(parentDataItem);
        }

        // for speed
        if (mSpeedList != null && mSpeedList.length > 0 && !isLive()){

            SettingParentDataItem parentDataItem = new SettingParentDataItem();
            parentDataItem.setParentName(mContext.getResources().getString(R.string.speed));
            parentDataItem.setType(SettingParentDataItem.Type.SPEED);
            ArrayList<SettingChildDataItem> childDataItems = new ArrayList<>();
            int i = 0;
            for (float speed : mSpeedList) {

                SettingChildDataItem childDataItem = new SettingChildDataItem();

                Log.d(TAG, "speed:sub_" + speed);
                // The key comes from the float's string form. For example, 1.25f gives "sub_1.25"
                // and 1.0f gives "sub_1.0". Without a match, the label is "1.25" or "1.0".
                int resId = Util.getResId(mContext, "sub_" + speed);
                if (isLive()){
                    childDataItem.setChildName(resId > 0 ? mContext.getString(resId) : mContext.getString(R.string.speed) + (i + 1));
                } else{
                    childDataItem.setChildName(resId > 0 ? mContext.getString(resId) : String.valueOf(speed));
                }

                // The stored values are "1.0", "1.25" and "1.5", the float's default string form.
                childDataItem.setLanguage(String.valueOf(speed));
                childDataItems.add(childDataItem);
                i++;
            }
            parentDataItem.setChildDataItems(childDataItems);
            parentDataItems.add(parentDataItem);
        }

        return parentDataItems;
    }
}
