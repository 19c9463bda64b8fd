/*
 * Shows an image clipped to a rounded rectangle the size of the view, and sets a fixed rounded
 * background drawable from every constructor.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import hk.com.cydara.bigbigchannel.R;

public class BBC_radius_Image extends ImageView{
    /**
     * Static, so all instances share one value; it is both the x and y corner radius in pixels.
     */
    public static float cornerRadius = 80;
    public BBC_radius_Image(Context context) {
        super(context);
        applyRadiusBackground();
    }

    public BBC_radius_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRadiusBackground();
    }

    public BBC_radius_Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRadiusBackground();
    }

    public void applyRadiusBackground(){
        setBackground(getResources().getDrawable(R.drawable.bbc_image_radius_background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on each draw, so a resize is picked up;
        // clipping before super.onDraw keeps image pixels outside the corners from being painted.
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
