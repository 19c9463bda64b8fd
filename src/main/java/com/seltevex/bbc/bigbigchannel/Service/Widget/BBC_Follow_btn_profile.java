/*
 * A follow toggle for profile screens: the constructor inflates the profile button layout, pulls
 * out its ImageButton and adds it to this RelativeLayout. Callers wire clicks with setOnClickEvert
 * and call showFollowed or showUnfollowed. Each sets the following flag and swaps in an image
 * chosen by the current AppConfig language. Compared with BBC_Follow_btn, only the layout and the
 * three unfollowed images differ; the followed images are the same drawables.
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

public class BBC_Follow_btn_profile extends RelativeLayout{

    private RelativeLayout rootView;
    private ImageButton followButton;

    private Context context;

    /**
     * Reported by isFollowing. setFollow writes it without touching the image, so the flag and the
     * image can disagree until the next show call.
     */
    boolean following;

    public void setFollow(boolean follow) {
        this.following = follow;
    }

    public boolean isFollowing() {
        return following;
    }

    private LayoutInflater inflater;

    public BBC_Follow_btn_profile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.bbc_follow_btn_profile, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        // The layout must contain an ImageButton with id follow_btn; this cast and the later
        // setImageDrawable calls depend on it.
        this.followButton = (ImageButton) rootView.findViewById(R.id.follow_btn);

        addView(rootView, layoutParams);

    }

    public void setOnClickEvert(OnClickListener onClickListener) {
        this.followButton.setOnClickListener(onClickListener);
    }

    /**
     * Sets the state before the image. The language is read on every call rather than cached, so a
     * changed app language shows on the next call.
     */
    public void showFollowed() {
        this.following = true;

        int btn_img;
        if(AppConfig.getLanguage(context).equals("en")) btn_img = R.drawable.bbc_not_follow_button_en_not_follow;
        else if(AppConfig.getLanguage(context).equals("hk")) btn_img = R.drawable.bbc_not_follow_button_18060;
        else btn_img = R.drawable.bbc_not_follow_button_sc_not_follow;

        this.followButton.setImageDrawable(ContextCompat.getDrawable(context, btn_img));
    }
    public void showUnfollowed() {
        this.following = false;
        int btn_img;
        // Three-way choice: "en", then "hk", else the remaining image; the comparison is against
        // exactly these lowercase strings.
        if(AppConfig.getLanguage(context).equals("en")) btn_img = R.drawable.bbc_follow_button_profile_en;
        else if(AppConfig.getLanguage(context).equals("hk")) btn_img = R.drawable.bbc_follow_button_profile;
        else btn_img = R.drawable.bbc_follow_button_profile_sc;

        this.followButton.setImageDrawable(ContextCompat.getDrawable(context, btn_img));
    }

    public BBC_Follow_btn_profile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BBC_Follow_btn_profile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BBC_Follow_btn_profile(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.bbc_follow_btn_profile, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        this.followButton = (ImageButton) rootView.findViewById(R.id.follow_btn);

        addView(rootView, layoutParams);


    }
}
