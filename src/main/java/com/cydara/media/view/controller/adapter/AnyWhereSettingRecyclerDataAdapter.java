/*
 * Binds one list of playback options from the shared setting controller, chosen by SettingType:
 * qualities, audio languages, subtitle languages or speeds. Each row shows a label and a checkmark
 * visible only for the controller's current value. A click writes the row's value back to the
 * controller, passes the row position to the optional listener, then rebinds every row so the
 * checkmark moves. Counts and labels are read from the controller on each call, so its lists must
 * not change without notifying this adapter.
 */
package com.cydara.media.view.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.info.VideoSettingsInfo;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.impl.AnyWhereSettingUIController;
import com.cydara.mediaplayer.R;

import java.util.HashMap;

public class AnyWhereSettingRecyclerDataAdapter extends RecyclerView.Adapter<AnyWhereSettingRecyclerDataAdapter.MyViewHolder> {
    public static final String TAG = AnyWhereSettingRecyclerDataAdapter.class.getName();
    /**
     * Source of the lists and current selections; read on every bind, written on every click.
     */
    private AnyWhereSettingUIController mSettingFSUIController;
    /**
     * Application context, used only for resource ids and strings.
     */
    private Context mContext;
    /**
     * Optional; when null, clicks only update the controller.
     */
    private OnFSSettingListener mListener;
    private SettingType settingType;
    /**
     * Numbers for non-live audio languages without a string resource, starting at 1 in the order
     * rows are first bound rather than list order, and kept for the adapter's lifetime so a
     * language keeps its number when rebound.
     */
    private HashMap<String, Integer> languageIndexForOther = new HashMap<>();

    public AnyWhereSettingRecyclerDataAdapter(Context context, AnyWhereSettingUIController mSettingFSUIController, SettingType settingType) {
        this.mContext = context.getApplicationContext();
        this.mSettingFSUIController = mSettingFSUIController;

        this.settingType = settingType;
    }

    public void setSettingListener(OnFSSettingListener mListener){
        this.mListener = mListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.anywhere_setting_item_child, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // A positive id from Util.getResId for the lowercased name shows that string; otherwise
        // the raw name is shown.
        if(settingType == SettingType.QUALITY){
            String language = mSettingFSUIController.getQualitylist().get(i);
            // The checkmark needs an exact string match with the current quality; a null current
            // leaves every row unchecked.
            if(mSettingFSUIController.getCurrentQuality() != null && mSettingFSUIController.getCurrentQuality().equals(language))
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.INVISIBLE);
            int id = Util.getResId(mContext,language.toLowerCase());
            holder.textView.setText((id > 0 ? mContext.getString(id) : language));

        }else if(settingType == SettingType.AUDIO){

            String language = mSettingFSUIController.getAudioLanguageList().get(i);

            if(mSettingFSUIController.getCurrentAudioLanguage() != null && mSettingFSUIController.getCurrentAudioLanguage().equals(language))
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.INVISIBLE);

            int id = Util.getResId(mContext,language.toLowerCase());
            // Live audio rows ignore any resource and are numbered by position, e.g. row 0 shows
            // the audio string followed by 1.
            if(mSettingFSUIController != null && mSettingFSUIController.isLive()){
                holder.textView.setText(mContext.getString(R.string.audio)+(i+1));

            }else {
                if(id > 0){
                    holder.textView.setText(mContext.getString(id));

                } else if(languageIndexForOther.containsKey(language)){
                    holder.textView.setText(mContext.getString(R.string.audio)+ String.valueOf(languageIndexForOther.get(language)));

                } else {
                    // Next number is the count numbered so far plus one; two unresolved languages
                    // bound in turn get 1 and 2.
                    int index = languageIndexForOther.size()+1;
                    languageIndexForOther.put(language, index);
                    holder.textView.setText(mContext.getString(R.string.audio)+ index);

                }
            }
        }else if(settingType == SettingType.SUBTITLE){


            String language = mSettingFSUIController.getSubtitleLanguageList().get(i).getLanguage();

            if(mSettingFSUIController.getCurrentSubtitleLanguage() != null && mSettingFSUIController.getCurrentSubtitleLanguage().equals(language))
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.INVISIBLE);

            // Subtitle resources use a sub_ prefix; live rows without one are numbered by
            // position, non-live rows fall back to the raw language.
            int id = Util.getResId(mContext,"sub_"+language.toLowerCase());
            if(mSettingFSUIController != null && mSettingFSUIController.isLive()){
                if(id > 0) {
                    holder.textView.setText(mContext.getString(id));
                }else {
                    holder.textView.setText(mContext.getString(R.string.subtitle)+(i+1));
                }
            }else {
                holder.textView.setText((id > 0 ? mContext.getString(id) : language));

            }

        }else if(settingType == SettingType.SPEED){
            // The checkmark needs an exact float match between this entry and the current speed.
            float speed = mSettingFSUIController.mSpeedList[i];

            if(mSettingFSUIController.getCurrentSpeed() == (speed))
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.INVISIBLE);

            // Float concatenation gives keys such as sub_1.5 or sub_1.0; non-live rows without a
            // resource show the plain number, e.g. 1.5.
            int id = Util.getResId(mContext, "sub_"+speed);
            if(mSettingFSUIController != null && mSettingFSUIController.isLive()){

                if(id > 0)
                    holder.textView.setText(mContext.getString(id));
                else
                    holder.textView.setText(mContext.getString(R.string.speed)+(i+1));
            } else
                holder.textView.setText((id > 0 ? mContext.getString(id) : (""+speed)));
        }
    }

    @Override
    public int getItemCount() {
        // A null list, or a type not handled below, gives zero rows.
        if(settingType == SettingType.QUALITY)
            return mSettingFSUIController.getQualitylist() == null ? 0 : mSettingFSUIController.getQualitylist().size();
        else if(settingType == SettingType.AUDIO)
            return mSettingFSUIController.getAudioLanguageList() == null ? 0 : mSettingFSUIController.getAudioLanguageList().size();
        else if(settingType == SettingType.SUBTITLE)
            return mSettingFSUIController.getSubtitleLanguageList() == null ? 0 : mSettingFSUIController.getSubtitleLanguageList().size();
        else if(settingType == SettingType.SPEED)
            return mSettingFSUIController.mSpeedList == null ? 0: mSettingFSUIController.mSpeedList.length;
        return 0;
    }

    /**
     * Picks which controller list the adapter shows; fixed at construction.
     */
    public enum SettingType{
        QUALITY,
        AUDIO,
        SUBTITLE,
        SPEED,
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView checkBox;
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_child_checkbox);
            textView = (TextView) itemView.findViewById(R.id.tv_childName);
        }

        @Override
        public void onClick(View v) {
            // Position as currently laid out; the value at that index is stored in the controller
            // before the listener is told.
            int position = getLayoutPosition();
            if(settingType == SettingType.QUALITY){
                mSettingFSUIController.setCurrentQuality(mSettingFSUIController.getQualitylist().get(position));
                if (mListener != null)
                    mListener.onQuality(position);
            }else if(settingType == SettingType.AUDIO){
                mSettingFSUIController.setCurrentAudioLanguage(mSettingFSUIController.getAudioLanguageList().get(position));
                if(mListener != null)
                    mListener.onAudio(position);
            }else if(settingType == SettingType.SUBTITLE){
                mSettingFSUIController.setCurrentSubtitleLanguage(mSettingFSUIController.getSubtitleLanguageList().get(position).getLanguage());
                if(mListener != null)
                    mListener.onSutitle(position);
            }else if(settingType == SettingType.SPEED){
                mSettingFSUIController.setCurrentSpeed(mSettingFSUIController.mSpeedList[position]);
                if(mListener != null)
                    mListener.onSpeed(position);
            }

            // Rebinds all rows so the old checkmark hides and the new one shows.
            AnyWhereSettingRecyclerDataAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Each method is called after the controller's current value is set and is passed the clicked
     * row's position.
     */
    public interface OnFSSettingListener{
        void onQuality(int position);
        void onAudio(int position);
        void onSutitle(int position);
        void onSpeed(float speed);
    }
}
