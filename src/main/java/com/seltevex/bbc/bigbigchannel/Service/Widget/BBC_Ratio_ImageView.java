/*
 * An ImageView that forces its height to three quarters of the width it is given, keeping a 4:3
 * landscape shape whatever height the parent offers.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BBC_Ratio_ImageView extends ImageView {
    public BBC_Ratio_ImageView(Context context) {
        super(context);
    }

    public BBC_Ratio_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBC_Ratio_ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to three quarters of the width
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(((int) ((MeasureSpec.getSize(widthMeasureSpec))*0.75)), MeasureSpec.EXACTLY);
        // The width spec passes through unchanged and the height is EXACTLY, e.g. width 401 gives
        // 300.75, truncated to 300; an UNSPECIFIED width of size 0 gives height 0.
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
