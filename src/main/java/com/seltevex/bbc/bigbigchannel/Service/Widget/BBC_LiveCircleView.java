/*
 * A wrapper that inflates a layout containing a BBC_CircleImageView and adds it to this
 * LinearLayout. Callers can then set that image from a Bitmap, which is wrapped in
 * RoundImageDrawable, or from any Drawable. It also holds a user id string that callers set and
 * read.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import hk.com.cydara.bigbigchannel.R;

public class BBC_LiveCircleView extends LinearLayout {

    private Context context;
    private LinearLayout rootView;
    private LayoutInflater inflater;

    public String getUserID() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    private String userId;

    private BBC_CircleImageView profileIcon;

    public BBC_CircleImageView getProfile_icon() {
        return profileIcon;
    }

    /**
     * Replaces only the reference, so setRoundImage and setCircleImageDrawable then draw into the
     * new view, not the one in the layout.
     */
    public void setProfile_icon(BBC_CircleImageView profileIcon) {
        this.profileIcon = profileIcon;
    }

    public BBC_LiveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public BBC_LiveCircleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this once, after storing context, which it needs to obtain the
     * inflater.
     */
    public void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        this.rootView = (LinearLayout) inflater.inflate(R.layout.bbc_live_circleimageview, null);
        this.profileIcon = (BBC_CircleImageView) rootView.findViewById(R.id.profile_icon);



        addView(rootView, layoutParams);
    }

    /**
     * The bitmap is wrapped in RoundImageDrawable before display, whereas setCircleImageDrawable
     * passes its drawable through unchanged.
     */
    public void setRoundImage(Bitmap bitmap) {
        RoundImageDrawable roundedBitmapDrawable = new RoundImageDrawable(bitmap);
        this.profileIcon.setImageDrawable(roundedBitmapDrawable);
    }

    public void setCircleImageDrawable(Drawable drawable) {
        this.profileIcon.setImageDrawable(drawable);
    }
}
