/*
 * Gives a RelativeLayout a fixed rounded background from every constructor, and clips whatever the
 * layout itself draws to a rounded rectangle covering the whole view.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import hk.com.cydara.bigbigchannel.R;

public class BBC_radius_Relativelayout extends RelativeLayout {
    /**
     * Shared by every instance, separate from the image widget's radius; a change takes effect on
     * each instance's next draw.
     */
    public static float cornerRadius = 30;
    public BBC_radius_Relativelayout(Context context) {
        super(context);
        applyRadiusBackground();
    }

    public BBC_radius_Relativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRadiusBackground();
    }

    public BBC_radius_Relativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRadiusBackground();
    }

    public void applyRadiusBackground(){
        setBackground(getResources().getDrawable(R.drawable.bbc_image_radius_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip must be set before super.onDraw, since only drawing done after canvas.clipPath
        // is limited to the rounded area.
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
