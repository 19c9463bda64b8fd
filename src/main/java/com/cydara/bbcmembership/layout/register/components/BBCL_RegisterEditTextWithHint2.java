/*
 * A registration form field built as a LinearLayout that inflates a layout with a secondary hint
 * line and binds a title, an input box, an error line, that hint, a framed container and a
 * show/hide button. The XML attributes set both hints and choose a text, email or password input.
 * Focus changes and setError switch the frame drawable and show or hide the title and error.
 * getText reads the input. There is no setter for text or height.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterEditTextWithHint2 extends LinearLayout {


    /**
     * Assigned only in the two-argument constructor. When it is null, init applies no attributes.
     */
    private TypedArray typedArray;
    /**
     * Supplies drawables for the focus listener and setError.
     */
    private Context mContext;

    /**
     * Filled by ButterKnife.bind inside init, so these fields are valid only after construction
     * completes.
     */
    @BindView(R.id.textContent)
    public EditText textContent;
    @BindView(R.id.layoutText)
    public RelativeLayout layoutText;
    @BindView(R.id.textError)
    public TextView textError;
    @BindView(R.id.hideButton)
    public Button hideButton;
    @BindView(R.id.textTitle)
    public TextView textTitle;
    @BindView(R.id.textHint)
    public TextView textHint;


    /**
     * No attributes are read, so the layout's defaults stay in place.
     */
    public BBCL_RegisterEditTextWithHint2(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    @SuppressLint("CustomViewStyleable")
    public BBCL_RegisterEditTextWithHint2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Read before init, which consumes it. Unset attributes give null strings.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbcl_reigster, 0, 0);
        init(context);

    }

    /**
     * typedArray remains null, so the XML hints and input type are ignored.
     */
    public BBCL_RegisterEditTextWithHint2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);

    }

    /**
     * Holds "" before init, since initializers run right after super(). It becomes null if the
     * attribute is absent.
     */
    String inputType = "";

    private void init(Context context) {
        ViewGroup contentView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null root drops the root's layout params, so addView supplies them.
        if (inflater != null)
            contentView = (ViewGroup) inflater.inflate(R.layout.bbcl_register_edittext_withhint2, null, false);
        else
            contentView = new LinearLayout(context);

        // The lookup uses contentView because it is not yet a child.
        ButterKnife.bind(this, contentView);
        hideButton.setVisibility(View.INVISIBLE);
        if (typedArray != null) {
            //setHint
            String hint = typedArray.getString(R.styleable.bbcl_reigster_bbcl_reigster_hint);
            // The title and the in-box hint share one attribute value.
            textTitle.setText(hint);
            textContent.setHint(hint);

            ///setinput
            inputType = typedArray.getString(R.styleable.bbcl_reigster_bbcl_reigster_inputType);
            // Setting the text class first means any other value, such as "number" or a missing
            // attribute, ends as plain text. The matches below replace it whole.
            textContent.setInputType(InputType.TYPE_CLASS_TEXT);

            if ("textEmailAddress".equals(inputType)) {
                textContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // A password is masked from the start, and the hide button toggles the masking.
            if ("textPassword".equals(inputType)) {
                textContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                textContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Only this path fills the secondary hint.
            String hint2 = typedArray.getString(R.styleable.bbcl_reigster_bbcl_reigster_hint2);
            textHint.setText(hint2);
        }

        // The button label decides the action. The show label unmasks the text and switches to the
        // hide label. Otherwise the text is masked and the label switches to show.
        hideButton.setOnClickListener(v -> {
            if (context.getString(R.string.bbcl_password_show).equals(hideButton.getText().toString())) {
                textContent.setTransformationMethod(null);
                hideButton.setText(context.getString(R.string.bbcl_password_hide));
            } else {
                textContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hideButton.setText(context.getString(R.string.bbcl_password_show));
            }
        });


        // Gaining focus hides any setError message and shows the title. Losing focus hides both
        // the title and the error.
        textContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext_focus));
                textTitle.setVisibility(View.VISIBLE);
                textError.setVisibility(View.INVISIBLE);
                if ("textPassword".equals(inputType))
                    hideButton.setVisibility(View.VISIBLE);
            } else {
                layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext));
                textError.setVisibility(View.INVISIBLE);
                textTitle.setVisibility(View.INVISIBLE);
                if ("textPassword".equals(inputType))
                    hideButton.setVisibility(View.INVISIBLE);
            }
        });


        // Attached only after the listeners are set.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


    }

    /**
     * Shows the error frame and message until the next focus change.
     */
    public void setError(CharSequence text) {
        layoutText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bbcl_shape_register_edittext_error));
        textTitle.setVisibility(View.INVISIBLE);
        textError.setVisibility(View.VISIBLE);
        textError.setText(text);
    }

    /**
     * Returns the EditText's current text.
     */
    public CharSequence getText() {
        return textContent.getText();
    }

}
