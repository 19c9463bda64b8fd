/*
 * Builds the same kind of selection row as BBCL_RegisterSelection from its own
 * bbcl_register_selection2 layout, with the same focus, error and value behaviour but no height
 * setter. The title, content, error and container views are bound from the inflated row before any
 * of them is used. The hint attribute is applied only when the two-argument constructor supplied a
 * TypedArray.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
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

public class BBCL_RegisterSelection2 extends LinearLayout {

    @BindView(R2.id.textTitle)
    public TextView textTitle;
    @BindView(R2.id.textContent)
    public TextView textContent;
    @BindView(R2.id.textError)
    public TextView textError;
    @BindView(R2.id.layoutText)
    public RelativeLayout layoutText;

    /**
     * Non-null only after the two-argument constructor; init skips the title and hint when it is
     * null.
     */
    private TypedArray typedArray;
    /**
     * Held for drawable lookups done after construction, in the focus listener and the setters.
     */
    private Context mContext;

    public BBCL_RegisterSelection2(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    @SuppressLint("CustomViewStyleable")
    public BBCL_RegisterSelection2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Read before init so the hint can be applied while the row is set up.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbcl_reigster, 0, 0);

        init(context);
    }

    public BBCL_RegisterSelection2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        ViewGroup rootView = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflated root has no parent until addView at the end of init. The fallback
        // LinearLayout has none of the required IDs, so binding would throw on that path.
        if(mInflater != null)
            rootView = (ViewGroup) mInflater.inflate(R.layout.bbcl_register_selection2, null, false);
        else
            rootView = new LinearLayout(context);

        // The bound fields are used just below, so this call must come first.
        ButterKnife.bind(this, rootView);

        if(typedArray != null){
            String title = typedArray.getString(R.styleable.bbcl_reigster_bbcl_reigster_hint);
            textTitle.setText(title);
            textContent.setHint(title);
        }


        // Focus shows the title and plain-focus background; losing focus hides both labels and
        // restores the default background.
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
     * Error look: error background, title hidden, message shown. A later focus change or setText
     * hides the message again.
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
     * Clears any error look and shows the given value in black with both labels hidden.
     */
    public void setText(CharSequence charSequence) {
        layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext));
        textTitle.setVisibility(View.INVISIBLE);
        textError.setVisibility(View.INVISIBLE);
        textContent.setText(charSequence);
        textContent.setTextColor(Color.BLACK);
    }
}
