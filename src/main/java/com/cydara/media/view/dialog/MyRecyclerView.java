/*
 * A RecyclerView whose height can be capped. setMaxHeight stores a pixel limit, and onMeasure
 * swaps the parent's height spec for an AT_MOST spec of that size, so longer content scrolls
 * inside the cap.
 */
package com.cydara.media.view.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }


    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private int mMaxHeight;

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // A cap of zero or less keeps the parent's spec. For example, a cap of 600 with 900 pixels
        // of rows measures at most 600. The cap is read only here, so it takes effect at the next
        // measure pass.
        super.onMeasure(widthSpec, mMaxHeight > 0
                ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
                : heightSpec);
    }
    private void initialize(Context context, AttributeSet attributeSet) {

    }

}
