package com.cydara.bbcmembership.layout.register.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BBCL_HeightTextView extends AppCompatTextView {

    public BBCL_HeightTextView(Context context) {
        super(context);

    }

    public BBCL_HeightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public BBCL_HeightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setHeight(int dp) {
        // The argument is converted from dp to pixels here; at density 2.0,
        // setHeight(20) gives 40 px. Requires layout params, so call only after the view is
        // attached to a parent.
        getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        requestLayout();
    }
}
