/*
 * An AppCompatTextView with no behaviour of its own; its only constructor takes attributes, so it
 * can be inflated from a layout but not built from a Context alone.
 */
package com.cydara.media.subtitles;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the subtitles.
 */
public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
