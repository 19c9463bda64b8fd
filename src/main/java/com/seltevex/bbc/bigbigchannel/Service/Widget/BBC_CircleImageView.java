/*
 * Clips every draw to a circle before the image view paints, so the image shows only inside it;
 * one Path is reused across draws.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image clipped to the circle that fits its bounds: a user's picture. */
public class BBC_CircleImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public BBC_CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Centred in the view with a radius of half the shorter side: a 100 by 60 view gets a
        // radius of 30 at (50, 30), leaving the side bands empty.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
