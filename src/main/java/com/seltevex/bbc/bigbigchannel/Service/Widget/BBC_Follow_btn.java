/*
 * A follow toggle: the constructor inflates a layout holding one ImageButton and adds it to this
 * RelativeLayout. Callers attach a click listener through setOnClickEvert, then call showFollowed
 * or showUnfollowed to swap the button image and record the state in the following flag. The image
 * is picked by the display language, read from AppConfig on every call, so a language change takes
 * effect on the next show call. setFollow changes only the flag and leaves the image as it is.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;

import hk.com.cydara.bigbigchannel.R;

public class BBC_Follow_btn extends RelativeLayout{

    private RelativeLayout rootView;
    private ImageButton followButton;

    private Context context;

    /**
     * Package-private flag. Only showFollowed and showUnfollowed keep it in step with the image;
     * setFollow writes it without redrawing.
     */
    boolean following;

    public void setFollow(boolean follow) {
        this.following = follow;
    }

    public boolean isFollowing() {
        return following;
    }

    private LayoutInflater inflater;

    public BBC_Follow_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout attributes are not applied;
        // the WRAP_CONTENT params below size it when it is added.
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.bbc_follow_btn, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        this.followButton = (ImageButton) rootView.findViewById(R.id.follow_btn);

        addView(rootView, layoutParams);

    }

    public void setOnClickEvert(OnClickListener onClickListener) {
        this.followButton.setOnClickListener(onClickListener);
    }

    public void showFollowed() {
        this.following = true;

        int btn_img;
        // The languages "en" and "hk" each get their own drawable; any other value, including an
        // unrecognised code, falls through to the third image.
        if(AppConfig.getLanguage(context).equals("en")) btn_img = R.drawable.bbc_not_follow_button_en_not_follow;
            else if(AppConfig.getLanguage(context).equals("hk")) btn_img = R.drawable.bbc_not_follow_button_18060;
        else btn_img = R.drawable.bbc_not_follow_button_sc_not_follow;

        this.followButton.setImageDrawable(ContextCompat.getDrawable(context, btn_img));
    }
    public void showUnfollowed() {
        this.following = false;
        int btn_img;
        if(AppConfig.getLanguage(context).equals("en")) btn_img = R.drawable.bbc_follow_button_en_follow;
        else if(AppConfig.getLanguage(context).equals("hk")) btn_img = R.drawable.bbc_follow_button;
        else btn_img = R.drawable.bbc_follow_button_sc_follow;

        this.followButton.setImageDrawable(ContextCompat.getDrawable(context, btn_img));
    }

    public BBC_Follow_btn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BBC_Follow_btn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Same setup as the two-argument constructor, for creating the button from code without
     * attributes.
     */
    public BBC_Follow_btn(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.bbc_follow_btn, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        this.followButton = (ImageButton) rootView.findViewById(R.id.follow_btn);

        addView(rootView, layoutParams);


    }
}
