/*
 * Draws the view's text twice at the same origin, first as a black stroke and then as a white fill
 * on top, so the text appears outlined and vertically centred on the canvas. The paints are built
 * during construction from the text size at that moment, so a later text size change does not
 * reach them.
 */
package com.cydara.media.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class OutlineTextView extends TextView {
	private Paint mTextPaint;
	private Paint mTextPaintOutline;

	public OutlineTextView(Context paramContext) {
		this(paramContext, null);
		initTextViewOutline();
	}

	public OutlineTextView(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
		initTextViewOutline();
	}

	public OutlineTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initTextViewOutline();
	}

	private void initTextViewOutline() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(getTextSize());
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.LEFT);

		mTextPaintOutline = new Paint();
		mTextPaintOutline.setAntiAlias(true);
		mTextPaintOutline.setTextSize(getTextSize());
		mTextPaintOutline.setColor(0xff000000);
		mTextPaintOutline.setStyle(Paint.Style.STROKE);
		// The stroke is about two density-independent units wide. It is centred on each glyph
		// edge, so the fill drawn over it covers its inner half.
		mTextPaintOutline.setStrokeWidth(convertPxToDp(2));
		mTextPaintOutline.setTextAlign(Paint.Align.LEFT);
	}

	private int convertPxToDp(int paramInt) {
		// Divides by the horizontal dpi over the baseline density of 160 and rounds. For example,
		// 2 at an xdpi of 320 gives 2 / 2.0 = 1, and at an xdpi of 160 it gives 2.
		return Math.round(paramInt / (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}


	@Override
	protected void onDraw(Canvas paramCanvas) {
		// Ascent is negative, so subtracting half of (descent + ascent) drops the baseline so the
		// glyphs sit centred. For example, height 100, ascent -20 and descent 5 give 50 - (-15 /
		// 2) = 57.5, truncated to 57.
		int yPos = (int) ((paramCanvas.getHeight() / 2) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
		// The outline must be drawn before the fill, or the black stroke would cover the white
		// fill.
		paramCanvas.drawText(getText().toString(), 0, yPos, mTextPaintOutline);
		paramCanvas.drawText(getText().toString(), 0, yPos, mTextPaint);
	}
}
