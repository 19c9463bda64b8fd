/*
 * Composite view for one gift. It inflates a layout holding an image and two text labels, centers
 * that layout inside itself, and keeps handles to the three children so the setters can fill them.
 * The animator builds one per gift, fills it and animates it as a whole.
 */
package com.cydara.thumbsanim.react;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GiftImageView  extends RelativeLayout {

    private LayoutInflater mInflater;
    ImageView giftImage;
    TextView sender_name;
    private RelativeLayout mButtonContainer;
    private TextView send_gift_message;

    public GiftImageView(Context context) {
        super(context);
        // Only this constructor makes the view clickable; the other two do not set it.
        setClickable(true);
        init(context);
    }

    public GiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each call inflates and adds another copy of the layout, so it is run once, from a
     * constructor.
     */
    public void init(Context context){
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so any layout params on the XML root are dropped and the centered
        // wrap-content params below apply instead.
        mButtonContainer = (RelativeLayout) mInflater.inflate(R.layout.bbc_gift_image_view, null);
        giftImage = (ImageView) mButtonContainer.findViewById(R.id.giftImage);
        sender_name = (TextView) mButtonContainer.findViewById(R.id.sender_name);
        send_gift_message = (TextView) mButtonContainer.findViewById(R.id.sender_name_2);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mButtonContainer, params);
    }

    public void setImageBitmap(Bitmap bitmap){
        giftImage.setImageBitmap(bitmap);
        // Lets the image view resize itself to keep the bitmap's aspect ratio.
        giftImage.setAdjustViewBounds(true);
    }

    public void setDrawable(Drawable drawable){
        giftImage.setImageDrawable(drawable);
    }

    public void setSender_name(String sender_name_str){
        sender_name.setText(sender_name_str);
    }

    public void setSend_gift_message(String send_gift_message_str){
        send_gift_message.setText(send_gift_message_str);
    }
}
