/*
 * Extends the AppCompat seek bar to draw a time-shift timeline: a base line, vertical markers at
 * 0, one third, two thirds and the full width, and outlined time labels above them, taken from the
 * array given to setSectionTime. onSizeChanged posts a task that stretches the view to its
 * parent's height and swaps in a scaled thumb bitmap. onMeasure centres the progress drawable on
 * that thumb, and onDraw reuses the same offsets so lines, labels and thumb line up. Left and
 * right D-pad presses are consumed.
 */
package com.cydara.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

/**
 * Draw separate line time for timeshift only
 */

public class TimeShiftSeekBar extends AppCompatSeekBar {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Labels for the four markers, left to right; when non-null it must hold at least four entries
     * because onDraw reads indices 0 to 3. A null or empty entry draws no label, and for the first
     * three also no marker line.
     */
    private String[] mSectionTime;

    private int textPaddingTopPx;
    private final int TEXT_PADDING_TOP = 6;

    private final int LINE_STROKE_WIDTH = 1;
    private final int TEXT_STROKE_WIDTH = 4;
    private final int TEXT_SIZE = 9;

    public TimeShiftSeekBar(Context context) {
        super(context);
        init();
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaddingTopPx = Util.convertDipsToPx(getContext(), TEXT_PADDING_TOP);
    }

    /**
     * The array reference is kept as given, so later changes to its entries show on the next draw.
     */
    public void setSectionTime(String[] sectionTime) {
        mSectionTime =sectionTime;
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Center the progress drawable vertically on the thumb
        int offset = (getThumb().getIntrinsicHeight() - getMinimumHeight()) / 2;
        // Example: a 60 px thumb and 20 px minimum height give offset 20, so the progress drawable
        // spans y 20 to 40, the middle band of the thumb.
        int w = getWidth() - (getPaddingLeft() + getPaddingRight());
        getProgressDrawable().setBounds(0, offset, w, getThumb().getIntrinsicHeight() - offset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handler uses the current thread's looper, so the task runs after this size change is
        // handled; the parent must be a ViewGroup for the casts below.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ((ViewGroup) getParent()).getHeight();
                setLayoutParams(params);

                // slider_control must resolve to a BitmapDrawable or the cast throws; it is scaled
                // to a square a third of the parent's height, e.g. a 90 px parent gives a 30 x 30
                // thumb.
                Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.slider_control)).getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, ((ViewGroup) getParent()).getHeight() / 3, ((ViewGroup) getParent()).getHeight() / 3, true));
                setThumb(drawable);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - (getPaddingLeft() + getPaddingRight());//real width of canvas
        int thumbTop = (getThumb().getIntrinsicHeight() - getMinimumHeight()) / 2;
        int thumbBottom = thumbTop + getMinimumHeight();
        // Spacing of the first three markers: 600 px of usable width puts them at 0, 200 and 400,
        // with the fourth at 600; integer division can leave the last gap slightly wider.
        int draw_w = w / 3;

        /**Draw section lines**/
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#464646"));
        linePaint.setStrokeWidth(Util.convertDipsToPx(getContext(), LINE_STROKE_WIDTH));

        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#464646"));
        // With COMPLEX_UNIT_PX applyDimension returns the value unchanged, so labels are 20 px at
        // any density.
        float txtSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, getResources().getDisplayMetrics());
        textPaint.setTextSize(txtSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Same typeface and size as the text paint but a white stroke; drawing it first and the
        // grey fill on top gives each label an outline.
        mTextPaintOutline.setTypeface(Typeface.MONOSPACE);
        mTextPaintOutline.setAntiAlias(true);
        mTextPaintOutline.setTextSize(txtSize);
        mTextPaintOutline.setColor(Color.parseColor("#FFFFFF"));
        mTextPaintOutline.setStyle(Paint.Style.STROKE);
        mTextPaintOutline.setStrokeWidth(Util.convertDipsToPx(getContext(), TEXT_STROKE_WIDTH));
        mTextPaintOutline.setTextAlign(Paint.Align.CENTER);

        int dx = 0;// x offset to start from
        int dw = 0;// Current draw at x offset
        int dy = thumbTop;// Current draw at y offset
        canvas.drawLine(getPaddingLeft()+dx,getPaddingTop()+dy,getPaddingLeft()+(w + dw),getPaddingTop()+dy, linePaint);

        // Indices 0 to 2 draw a marker only when their label is present; index 3 always draws the
        // end marker and adds its label if present.
        for(int i = 0; i < 4; i++) {
            if(i == 3){
                // The marker runs from a quarter of thumbBottom above the base line to below the
                // band; e.g. thumbTop 20 and thumbBottom 40 span paddingTop+10 to paddingTop+60.
                canvas.drawLine(getPaddingLeft()+(w + dw), getPaddingTop()+(dy - thumbBottom / 4), getPaddingLeft()+(w + dw), (thumbBottom + thumbTop + getPaddingTop()), linePaint);
                mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
                if(mSectionTime != null && mSectionTime[i] != null && !mSectionTime[i].equals("")) {
                    // The y value is the text baseline, placed textPaddingTopPx above the top
                    // padding edge, so labels need enough top padding to stay visible.
                    canvas.drawText(mSectionTime[i], getPaddingLeft()+(w + dw), getPaddingTop() - textPaddingTopPx, mTextPaintOutline);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mSectionTime[i], getPaddingLeft()+(w + dw), getPaddingTop() - textPaddingTopPx, textPaint);
                }
            }
            else {
                if(mSectionTime != null && mSectionTime[i] != null && !mSectionTime[i].equals("")) {
                    canvas.drawLine(getPaddingLeft()+(draw_w * i), getPaddingTop()+(dy - thumbBottom / 4), getPaddingLeft()+(draw_w * i), (thumbBottom + thumbTop + getPaddingTop()), linePaint);
                    if(i == 0){
                        mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(mSectionTime[i], getPaddingLeft()+(draw_w * i), getPaddingTop() - textPaddingTopPx, mTextPaintOutline);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(mSectionTime[i], getPaddingLeft()+(draw_w * i), getPaddingTop() - textPaddingTopPx, textPaint);
                    }
                    else {
                        mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(mSectionTime[i], getPaddingLeft() + (draw_w * i), getPaddingTop() - textPaddingTopPx, mTextPaintOutline);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(mSectionTime[i], getPaddingLeft() + (draw_w * i), getPaddingTop() - textPaddingTopPx, textPaint);
                    }
                }
                else
                    continue;
            }
        }

        // The thumb is drawn again after the markers so it sits on top of them; save and restore
        // keep the translation from reaching later drawing.
        if (getThumb() != null){
            canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(),getPaddingTop());
            // On API 23 and later the bounds are shifted so their top is 0 with the same height,
            // putting the thumb at the translated top padding.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
                Rect bounds = getThumb().copyBounds();
                getThumb().setBounds(bounds.left,0,bounds.right,bounds.bottom-bounds.top);
            }

            getThumb().draw(canvas);
            canvas.restore();
        }
    }

    //disable KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key handled, so the seek bar's own handling never changes
        // progress; other keys go to the superclass.
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
