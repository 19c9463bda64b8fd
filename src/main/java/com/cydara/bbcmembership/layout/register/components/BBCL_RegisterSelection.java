/*
 * A LinearLayout that inflates a selection row, binds its title, content, error and container
 * views, and switches the container between plain, focused and error looks. Only the two-argument
 * constructor reads styled attributes; the hint string found there becomes both the title text and
 * the content hint. Callers show a chosen value with setText and a validation message with
 * setError. setText clears the error look that setError applies, and a focus change also hides the
 * error label.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;

public class BBCL_RegisterSelection extends LinearLayout {

    @BindView(R2.id.textTitle)
    public TextView textTitle;
    @BindView(R2.id.textContent)
    public TextView textContent;
    @BindView(R2.id.textError)
    public TextView textError;
    @BindView(R2.id.layoutText)
    public RelativeLayout layoutText;

    /**
     * Set only by the two-argument constructor and read once in init; it stays null for the other
     * constructors, so they apply no title.
     */
    private TypedArray typedArray;
    /**
     * Kept so the focus listener, setError and setText can load drawables after construction.
     */
    private Context mContext;

    public BBCL_RegisterSelection(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    @SuppressLint("CustomViewStyleable")
    public BBCL_RegisterSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must be assigned before init runs, because init reads it to apply the hint.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbcl_reigster, 0, 0);

        init(context);
    }

    public BBCL_RegisterSelection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        ViewGroup rootView = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The row is inflated with no parent and attached later by addView. If no inflater service
        // exists, an empty LinearLayout is used instead, and the required-view binding would then
        // throw because none of the IDs are present.
        if(mInflater != null)
            rootView = (ViewGroup) mInflater.inflate(R.layout.bbcl_register_selection, null, false);
        else
            rootView = new LinearLayout(context);

        // Binding has to come before the hint and listener code below, which dereference the bound
        // fields.
        ButterKnife.bind(this, rootView);

        if(typedArray != null){
            String title = typedArray.getString(R.styleable.bbcl_reigster_bbcl_reigster_hint);
            textTitle.setText(title);
            textContent.setHint(title);
        }


        // On focus, the title label shows above the value and any error is hidden; on blur, the
        // plain background returns with both labels hidden.
        layoutText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext_focus));
                textTitle.setVisibility(View.VISIBLE);
                textError.setVisibility(View.INVISIBLE);
            } else {
                layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext));
                textError.setVisibility(View.INVISIBLE);
                textTitle.setVisibility(View.INVISIBLE);
            }
        });

        addView(rootView);
    }

    /**
     * Puts message in the error label, swaps to the error background and hides the title; this
     * look lasts until focus changes or setText is called.
     */
    public void setError(CharSequence message){
        layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext_error));
        textTitle.setVisibility(View.INVISIBLE);
        textError.setVisibility(View.VISIBLE);
        textError.setText(message);
    }

    public CharSequence getText(){
        return textContent.getText();
    }

    /**
     * Resets to the plain background with both labels hidden, then shows the value in black.
     */
    public void setText(CharSequence charSequence) {
        layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext));
        textTitle.setVisibility(View.INVISIBLE);
        textError.setVisibility(View.INVISIBLE);
        textContent.setText(charSequence);
        textContent.setTextColor(Color.BLACK);
    }

    /**
     * Converts height from dp to pixels using the screen density, so 50 at density 2.0 becomes 100
     * px. getLayoutParams() must already be non-null, so call this only once the view has layout
     * params, for example after it has been added to a parent.
     */
    public void setHeight(int height) {
        getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        requestLayout();
    }
}
