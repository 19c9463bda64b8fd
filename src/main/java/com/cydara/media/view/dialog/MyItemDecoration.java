/*
 * Draws a faint horizontal divider under the items of a RecyclerView. getItemOffsets reserves
 * deviderHeight pixels below every item, and onDraw paints a rectangle into that gap with the
 * paint that the constructor prepares.
 */
package com.cydara.media.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.mediaplayer.R;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint();
    private int deviderHeight;

    public MyItemDecoration(Context context) {
        dividerPaint.setColor(context.getResources().getColor(R.color.decoration));
        // This must come after setColor, because setColor replaces the whole colour, alpha
        // included. An alpha of 25 out of 255 leaves the divider nearly transparent.
        dividerPaint.setAlpha(25);
        deviderHeight = context.getResources().getDimensionPixelSize(R.dimen.setting_dialog_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, deviderHeight);//设置间隔
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // The loop stops one short of childCount, so no divider is painted under the last attached
        // child, even though its gap is still reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            int top = child.getBottom();
            int bottom = top + deviderHeight;

            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
