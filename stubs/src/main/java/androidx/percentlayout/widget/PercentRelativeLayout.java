package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for androidx.percentlayout, which is not served: a RelativeLayout that sizes and
 * places each child by the fractions of its PercentLayoutInfo before it measures.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (info.widthPercent >= 0) params.width = Math.round(width * info.widthPercent);
                if (info.heightPercent >= 0) params.height = Math.round(height * info.heightPercent);
                if (info.leftMarginPercent >= 0) params.leftMargin = Math.round(width * info.leftMarginPercent);
                if (info.topMarginPercent >= 0) params.topMargin = Math.round(height * info.topMarginPercent);
            }
        }
        // Unlike androidx, which restores each child's own sizes after layout and reads
        // percentages from XML attributes, here the sizes written above stay in the params and
        // only fractions set in code apply.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private final PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }
}
