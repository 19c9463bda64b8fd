/*
 * Shows the player's setting groups (quality, subtitle, audio, speed) as expandable rows in a
 * RecyclerView, each opening a list of options whose current choice is read from and written back
 * to the owning SettingDialog. A parent click records its position and toggles its option list,
 * then a full rebind collapses every other row, so at most one list stays open. An option click
 * maps the row's layout position and the option view's id, which is its index, to a child item and
 * passes that item's getLanguage() value to the matching dialog setter. Each click ends with
 * notifyDataSetChanged, so onBindViewHolder redraws labels, checkmarks and the summary value from
 * the dialog's state.
 */
package com.cydara.media.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

public class SettingRecyclerDataAdapter extends RecyclerView.Adapter<SettingRecyclerDataAdapter.MyViewHolder> {
    public static final String TAG = SettingRecyclerDataAdapter.class.getName();
    /**
     * There is no default list, so updateData must supply one before the RecyclerView calls
     * getItemCount or creates a holder, since both read its size.
     */
    private ArrayList<SettingParentDataItem> settingParentDataItems;
    private Context mContext;
    /**
     * Layout position of the last parent row that was clicked; -1 means none yet. onBindViewHolder
     * collapses every row at another position, which is how opening one row closes the rest.
     */
    private int mLastOnClickPosition = -1;

    /**
     * Replaces the list reference and rebinds all rows. Holders already created keep the option
     * rows they were built with, so each parent in a new list should have no more options than
     * those holders hold.
     */
    public void updateData(ArrayList<SettingParentDataItem> settingParentDataItems){
        this.settingParentDataItems = settingParentDataItems;
        this.notifyDataSetChanged();
    }

    /**
     * Non-static, so it reads the adapter's list, dialog and mLastOnClickPosition directly; it is
     * its own click listener for the parent row and for every option row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView_parentIcon;
        private ImageView imageView_arrow;
        private TextView textView_parentName;
        private TextView textView_parentValue;  //Show Current Value(s) for Sub | Audio
        private LinearLayout linearLayout_childItems;
        private RelativeLayout parent_item;
        private Context context;

        MyViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            imageView_parentIcon = itemView.findViewById(R.id.iv_parentIcon);
            textView_parentName = itemView.findViewById(R.id.tv_parentName);
            textView_parentValue = itemView.findViewById(R.id.tv_parentValue);
            imageView_arrow = itemView.findViewById(R.id.iv_arrow);
            parent_item = itemView.findViewById(R.id.parent_item);

            linearLayout_childItems = itemView.findViewById(R.id.ll_child_items);
            // Option lists start collapsed; onClick toggles this visibility and onBindViewHolder
            // forces it back to GONE for rows not last clicked.
            linearLayout_childItems.setVisibility(View.GONE);

            int max_size = 0;

            // Finds the largest option count over all parents, e.g. child sizes 3, 2 and 5 give 5,
            // so any recycled holder can show the options of any parent in the list as it stood
            // when the holder was made.
            for (int i = 0 ; i < settingParentDataItems.size() ; i++) {
                if (settingParentDataItems.get(i).getChildDataItems().size() > max_size) {
                    max_size = settingParentDataItems.get(i).getChildDataItems().size();
                }
            }

            // Pre-create enough child rows for the parent with the most options
            for (int i = 0 ; i < max_size ; i++) {
                // Inflated without a parent, so the root's layout attributes are not applied; the
                // explicit LayoutParams below supply full width and the fixed row height.
                View view1 = LayoutInflater.from(this.context).inflate(R.layout.setting_dialog_item_child, null, false);
                // The view id is the option index; onClick uses it to fetch the child item, and
                // onBindViewHolder fills rows by the same index.
                view1.setId(i);
                TextView tv_childName = view1.findViewById(R.id.tv_childName);

                int height;
                    // One fixed pixel height from a dimension resource, used for every option row.
                    height = context.getResources().getDimensionPixelSize(R.dimen.setting_dialog_list_child_height);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height
                );

                view1.setOnClickListener(this);
                linearLayout_childItems.addView(view1, layoutParams);
            }

            parent_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick position" + getLayoutPosition());

            // Option rows carry ids 0 to max_size-1, so any clicked view that is not the parent
            // row is handled as an option.
            if(v.getId() == R.id.parent_item){
                // Recorded for both expand and collapse; the rebind that follows closes every
                // other row, while this row keeps the visibility just set here.
                mLastOnClickPosition = getLayoutPosition();
                if (linearLayout_childItems.getVisibility() == View.VISIBLE){
                    linearLayout_childItems.setVisibility(View.GONE);
                    parent_item.setBackground(null);
                    // The arrow sits at 90 degrees when closed and 270 when open; onBindViewHolder
                    // resets closed rows to 90 as well.
                    imageView_arrow.setRotation(90.0f);
                    notifyDataSetChanged();
                }else{
                    linearLayout_childItems.setVisibility(View.VISIBLE);
                    parent_item.setBackground(ContextCompat.getDrawable(context, R.drawable.background_bottom_line));
                    imageView_arrow.setRotation(270.0f);
                    notifyDataSetChanged();
                }
            }else{  //Select child item
                // The layout position picks the parent and the option view's id picks the child,
                // e.g. tapping the third option of the second row gives parent 1 and child 2.
                SettingParentDataItem clickParentDataItem = settingParentDataItems.get(getLayoutPosition());
                SettingChildDataItem clickChildDataItem = clickParentDataItem.getChildDataItems().get(v.getId());

                if(clickParentDataItem.getType() == SettingParentDataItem.Type.QUALITY){

                    mDialog.setCurrentQuality(clickChildDataItem.getLanguage());

                }else if(clickParentDataItem.getType() == SettingParentDataItem.Type.SUBTITLE) {

                    mDialog.setCurrentSubtitleLanguage(clickChildDataItem.getLanguage());

                }else if(clickParentDataItem.getType() == SettingParentDataItem.Type.AUDIO) {

                    mDialog.setCurrentAudioLanguage(clickChildDataItem.getLanguage());

                }else if(clickParentDataItem.getType() == SettingParentDataItem.Type.SPEED){

                    // Speed options keep their value as text in getLanguage, so it must parse as a
                    // float, e.g. "1.5" becomes 1.5; other text makes Float.valueOf throw
                    // NumberFormatException.
                    mDialog.setCurrentSpeed(Float.valueOf(clickChildDataItem.getLanguage()));

                }

                // Rebinds every row so the checkmark moves to the new choice and the parent's
                // summary value shows it.
                notifyDataSetChanged();
            }
        }
    }

    private SettingDialog mDialog;

    /**
     * The dialog is both the source of the current choices read in onBindViewHolder and the target
     * of the setters called from option clicks.
     */
    SettingRecyclerDataAdapter(SettingDialog dialog, Context context) {
        mDialog = dialog;
        this.mContext = context;
    }

    @Override
    public SettingRecyclerDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one parent row with its empty option container; the holder constructor then
        // fills that container with option rows.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.setting_dialog_item_parent_child_listing, parent, false);

        // Return a new holder instance
        SettingRecyclerDataAdapter.MyViewHolder viewHolder = new SettingRecyclerDataAdapter.MyViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(SettingRecyclerDataAdapter.MyViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position" + position);
        // Get the data model based on position
        SettingParentDataItem settingParentDataItem = settingParentDataItems.get(position);

        // Set item views based on your views and data model
        TextView textView_parentName = holder.textView_parentName;
        textView_parentName.setText(settingParentDataItem.getParentName());

        TextView textView_parentValue = holder.textView_parentValue;
        // Cleared first because holders are recycled; without it a row whose branch sets no value
        // would keep another row's old text.
        textView_parentValue.setText("");       //Init to empty string

        if(settingParentDataItem.getType() == SettingParentDataItem.Type.QUALITY){
            holder.imageView_parentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_quality_white));
            if(null!=mDialog && null!= mDialog.getCurrentQuality()){
                // A resource id of zero or less from Util.getResId counts as no match, and the
                // quality name is then shown lowercased.
                int resld = Util.getResId(mContext, mDialog.getCurrentQuality());
                textView_parentValue.setText(resld<=0 ? mDialog.getCurrentQuality().toLowerCase(): mContext.getString(resld));
            }
        }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.SUBTITLE) {
            int resld;
            holder.imageView_parentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_subtitle_white));
            if(null!=mDialog && null!= mDialog.getCurrentSubtitleLanguage()){
                // Subtitle labels are looked up under a sub_ prefix, e.g. language "EN" looks for
                // "sub_en"; in live mode the value is set in the option loop below instead.
                resld = Util.getResId(mContext, "sub_"+mDialog.getCurrentSubtitleLanguage().toLowerCase());
                if (!mDialog.isLive()) {
                    textView_parentValue.setText(resld<=0 ? mDialog.getCurrentSubtitleLanguage() : mContext.getString(resld));
                }
            }
        }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.AUDIO) {
            int resld;
            holder.imageView_parentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_audio_white));
            if(null!=mDialog && null!= mDialog.getCurrentAudioLanguage()){
                // Audio labels are looked up by the lowercased language name with no prefix; in
                // live mode the value comes from the selected option's position in the loop below.
                resld = Util.getResId(mContext, mDialog.getCurrentAudioLanguage().toLowerCase());
                if (!mDialog.isLive()) {
                    if (resld<=0) {
                        // A language with no label resource gets a number kept in the dialog's
                        // map, so the same language shows the same number on every bind.
                        if (mDialog.getLanguageIndexForOther().containsKey(mDialog.getCurrentAudioLanguage())) {
                            textView_parentValue.setText(mContext.getString(R.string.audio) + String.valueOf(mDialog.getLanguageIndexForOther().get(mDialog.getCurrentAudioLanguage())));
                        }
                        else {
                            // A new language gets the map's size plus one, e.g. with two languages
                            // already numbered it gets 3 and the text is the audio string followed
                            // by 3.
                            int languageIndex = mDialog.getLanguageIndexForOther().size()+1;
                            mDialog.getLanguageIndexForOther().put(mDialog.getCurrentAudioLanguage(),languageIndex);
                            textView_parentValue.setText(mContext.getString(R.string.audio) + languageIndex);
                        }
                    }
                    else {
                        textView_parentValue.setText(mContext.getString(resld));
                    }
                }
            }
        }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.SPEED){
            int resld;
            holder.imageView_parentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_speed_white));
            if(null!=mDialog && null!= mDialog.getCurrentSubtitleLanguage()){
                // Speed is looked up under the sub_ prefix with the speed's text, e.g. 1.0 gives
                // "sub_1.0"; with no match the number itself is shown.
                resld = Util.getResId(mContext, "sub_"+mDialog.getCurrentSpeed());
                if (!mDialog.isLive()) {
                    textView_parentValue.setText(resld<=0? String.valueOf(mDialog.getCurrentSpeed()): mContext.getString(resld));
                }
            }
        }

        LinearLayout linearLayout_childItems = holder.linearLayout_childItems;
        // The number of option rows this holder was built with, which can exceed the options of
        // the parent bound now.
        int linearLayoutChildItemsCount = linearLayout_childItems.getChildCount();

        final List<SettingChildDataItem> allChildItems = settingParentDataItem.getChildDataItems();
        final int optionCount = allChildItems.size();

        if(optionCount < linearLayoutChildItemsCount){

            //hide the unneeded child item
            for (int i = optionCount ; i < linearLayoutChildItemsCount ; i++) {
                View childView = linearLayout_childItems.getChildAt(i);
                childView.setVisibility(View.GONE);
            }
        }

        // Each used row is made visible and gets its name, checkmark and color on every bind,
        // since a recycled row may still show another parent's state.
        for (int i = 0 ; i < optionCount ; i++) {

            View childView = linearLayout_childItems.getChildAt(i);
            childView.setVisibility(View.VISIBLE);

            ImageView imageView_checkbox = childView.findViewById(R.id.iv_child_checkbox);
            TextView textView_childName = childView.findViewById(R.id.tv_childName);

            if(null != textView_childName){
                textView_childName.setText(settingParentDataItem.getChildDataItems().get(i).getChildName());
            }

            // The checks compare against current quality, then audio, then subtitle, each by
            // getLanguage(), only for a parent of the matching type. A child whose value equals
            // another setting's value is not highlighted.
            if(settingParentDataItem.getType() == SettingParentDataItem.Type.QUALITY && null!= mDialog.getCurrentQuality() && mDialog.getCurrentQuality().equals(settingParentDataItem.getChildDataItems().get(i).getLanguage())){  //Highlight the selected Quality

                imageView_checkbox.setVisibility(View.VISIBLE);
                textView_childName.setTextColor(mContext.getResources().getColor(R.color.child_item_selected));

            }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.AUDIO && null!= mDialog.getCurrentAudioLanguage() && mDialog.getCurrentAudioLanguage().equals(settingParentDataItem.getChildDataItems().get(i).getLanguage())){  //Highlight the selected Audio

                if (null != mDialog && mDialog.isLive()) {
                    // In live mode the audio summary is the selected option's 1-based position,
                    // e.g. the first option shows the audio string followed by 1.
                    textView_parentValue.setText(mContext.getString(R.string.audio) + (i + 1));
                }

                imageView_checkbox.setVisibility(View.VISIBLE);
                textView_childName.setTextColor(mContext.getResources().getColor(R.color.child_item_selected));

            }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.SUBTITLE && null!= mDialog.getCurrentSubtitleLanguage() && mDialog.getCurrentSubtitleLanguage().equals(settingParentDataItem.getChildDataItems().get(i).getLanguage())){  //Highlight the selected Subtitle
                int resld;
                if(null != mDialog && null!= mDialog.getCurrentSubtitleLanguage() && mDialog.isLive()){
                    resld = Util.getResId(mContext, "sub_" + mDialog.getCurrentSubtitleLanguage().toLowerCase());
                    // In live mode a subtitle with no sub_ resource is shown as the subtitle
                    // string followed by its 1-based option position.
                    textView_parentValue.setText(resld<=0 ? (mContext.getString(R.string.subtitle) + (i+1)) : mContext.getString(resld));
                }

                imageView_checkbox.setVisibility(View.VISIBLE);
                textView_childName.setTextColor(mContext.getResources().getColor(R.color.child_item_selected));

            }else if(settingParentDataItem.getType() == SettingParentDataItem.Type.SPEED && mDialog.getCurrentSpeed() == Float.valueOf(settingParentDataItem.getChildDataItems().get(i).getLanguage())){

                imageView_checkbox.setVisibility(View.VISIBLE);
                textView_childName.setTextColor(mContext.getResources().getColor(R.color.child_item_selected));

            }else{
                // Unselected rows are reset explicitly, since this row may have been checked while
                // bound to another parent.
                imageView_checkbox.setVisibility(View.GONE);
                textView_childName.setTextColor(mContext.getResources().getColor(R.color.child_item_default));
            }
        }

        //Set the background color of the parent item
        if(linearLayout_childItems != null && position != mLastOnClickPosition){    //Reset Legacy
            // Every row except the last clicked one is drawn collapsed with no background and a
            // closed arrow; the clicked row keeps the state onClick gave it.
            holder.parent_item.setBackground(null);
            linearLayout_childItems.setVisibility(View.GONE);
            holder.imageView_arrow.setRotation(90.0f);
        }

        // Only parents with more than one option, or with no data to judge, show the arrow and
        // react to clicks; a parent with a single option offers nothing to change, so its row
        // cannot expand.
        if(settingParentDataItem == null || settingParentDataItem.getChildDataItems() == null || settingParentDataItem.getChildDataItems().size() > 1){
            holder.imageView_arrow.setVisibility(View.VISIBLE);
            holder.parent_item.setOnClickListener(holder);
        }else{
            holder.imageView_arrow.setVisibility(View.INVISIBLE);
            // The listener is removed, not just left unused, because a holder may have been given
            // the listener while bound to a parent with several options.
            holder.parent_item.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return settingParentDataItems.size();
    }
}
