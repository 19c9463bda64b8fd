/*
 * A LinearLayout holding an inflated row with a checkbox and a text view, both bound by ID for
 * callers to use directly. Every constructor runs the same init, and none of them reads styled
 * attributes.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;

public class BBCL_RegisterTNC extends LinearLayout {

    @BindView(R2.id.checkbox)
    public CheckBox checkbox;
    @BindView(R2.id.textView)
    public TextView textView;

    public BBCL_RegisterTNC(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("CustomViewStyleable")
    public BBCL_RegisterTNC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BBCL_RegisterTNC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewGroup rootView = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent. If the inflater is missing, an empty LinearLayout takes its
        // place, and the required-view binding would throw because the checkbox and text IDs are
        // absent.
        if(mInflater != null)
            rootView = (ViewGroup) mInflater.inflate(R.layout.bbcl_register_tnc, null, false);
        else
            rootView = new LinearLayout(context);

        // Searches the inflated row, not this view, because the row is only added as a child
        // afterwards.
        ButterKnife.bind(this, rootView);

        // The row fills this view's width and wraps its own height, since inflating with no parent
        // gives it no params from XML.
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
