/*
 * An image view that clears its drawable when it leaves the window, dropping its reference to the
 * picture.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose picture is let go when the view leaves the window. */
public class BBCRecyclingImageView extends AppCompatImageView {

    public BBCRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the parent's detach handling; once reattached, the view stays blank until
        // the image is set again.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
