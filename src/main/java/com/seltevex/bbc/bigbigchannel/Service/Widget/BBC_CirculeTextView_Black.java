/*
 * A text view styled entirely in its constructor: an oval black background with white, centred
 * text.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Text on a black circle: the live's start countdown. */
public class BBC_CirculeTextView_Black extends AppCompatTextView {

    public BBC_CirculeTextView_Black(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        // OVAL fills the view's bounds, so the shape is a circle only when width equals height;
        // set after super, these values replace any background, text colour or gravity given in
        // the layout.
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.BLACK);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
