/*
 * Paints a bitmap through a shader so that only a circle inside the bounds shows. onBoundsChange
 * stretches the shader over the bounds, and draw fills the largest centred circle.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap drawn as the circle that fits the drawable's bounds. */
public class RoundImageDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels outside the bitmap; the circle stays within the bounds, so
        // they do not show.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix scale = new Matrix();
        // Each axis is scaled on its own, so non-square bounds stretch the picture: a 100×100
        // bitmap in 200×100 bounds scales 2 by 1, and the circle of radius 50 shows its middle,
        // widened.
        scale.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        // Moves the picture to the corner of the bounds, since the canvas is not translated.
        scale.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(scale);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
