/*
 * A labelled text field: initView inflates a layout with a top hint, the EditText, a clear button
 * and a warning area, and applies XML attributes when the two-argument constructor supplied them.
 * Typing drives the state: any non-empty text shows the clear button and switches to the focused
 * style via setOnFocus, which also clears errorShown. setError_empty sets errorShown and a red
 * style. While it is set, onFocusLost leaves the error visible, whereas resetStyle returns to the
 * plain style regardless. Focus changes are not observed here; callers pass a listener through
 * setMainContentOnForcesEvent and call these methods themselves.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.cydara.bigbigchannel.R;

public class BBC_HintEditText extends LinearLayout{

    /**
     * Read from the bbcHint3_inputMode attribute: 1 is email, 2 password, 3 up to four lines,
     * anything else plain text. It stays 0 when there are no attributes.
     */
    int inputMode;

    // Hint editText Part Component
    LinearLayout rootView;
    /**
     * True after setError_empty until setOnFocus runs; while true it stops onFocusLost from
     * clearing the error style.
     */
    boolean errorShown;
    EditText mainContent;
    ImageView deleteButton;

    private LayoutInflater inflater;

    int editTextHeight;

    TextView topHint;
    TextView bottomHint;
    String topHintText;
    String bottomHintText;
    RelativeLayout editTextBackground;
    /**
     * Set only by the AttributeSet constructor; initView treats null here as the signal to skip
     * all attribute-driven setup.
     */
    TypedArray attributes;
    RelativeLayout warningPart;
    ImageView alertImage;

    Context context;

    boolean initialFlag = false;

    /**
     * Builds the field from code. No attributes are read, so the hints, height and input mode keep
     * their defaults.
     */
    public BBC_HintEditText(Context context, Boolean firstTimeLoad){
        super(context);
        this.context = context;
        this.initialFlag = firstTimeLoad;
        initView(context);
    }

    public BBC_HintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initialFlag = false;
        this.attributes = context.obtainStyledAttributes( attrs, R.styleable.BBCHintEditText, 0, 0);
        initView(context);
    }

    public BBC_HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public BBC_HintEditText(Context context) {
        super(context);
        this.context = context;
        this.initialFlag = false;
        initView(context);


    }

    /**
     * Inflates the layout and applies the styled attributes, if any.
     */
    private void initView(Context context) {
        if(this.attributes!=null) {
            this.topHintText = attributes.getString(R.styleable.BBCHintEditText_bbcHint0_topHint);
            this.bottomHintText = attributes.getString(R.styleable.BBCHintEditText_bbcHint1_bottomHint);
            // Height falls back to WRAP_CONTENT when the attribute is absent. The integer is
            // applied directly as the EditText's layout height, which is in pixels.
            this.editTextHeight = attributes.getInteger(R.styleable.BBCHintEditText_bbcHint2_editTextHeight, LayoutParams.WRAP_CONTENT);
            this.inputMode = attributes.getInteger(R.styleable.BBCHintEditText_bbcHint3_inputMode,0);
        }

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (LinearLayout) inflater.inflate(R.layout.bbc_hint_edit_text, null);
        this.topHint = (TextView) this.rootView.findViewById(R.id.hint_text);
        this.editTextBackground = (RelativeLayout) this.rootView.findViewById(R.id.editText_bg);
        this.bottomHint = (TextView) this.rootView.findViewById(R.id.hint2);
        this.mainContent = (EditText) this.rootView.findViewById(R.id.input_content);
        this.deleteButton = (ImageView) this.rootView.findViewById(R.id.del_all_text);


        this.warningPart = (RelativeLayout)this.rootView.findViewById(R.id.hint2_warning_part);

        this.alertImage = (ImageView) this.rootView.findViewById(R.id.alert_img);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );


        // Setup editText parameter
        this.mainContent.setGravity(Gravity.TOP | Gravity.LEFT);

        if(this.attributes!=null) {
            this.mainContent.setHint(topHintText);
            this.topHint.setText(topHintText);
            this.bottomHint.setText(bottomHintText);
            // Mutates the EditText's existing layout params in place rather than setting new ones.
            this.mainContent.getLayoutParams().height = this.editTextHeight;
            if(inputMode==1){
                this.mainContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if(inputMode==2) {
                this.mainContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The transformation method is set explicitly so the text is masked as well as
                // flagged as a password.
                this.mainContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if(inputMode==3) {
                // Mode 3 keeps the layout's input type and only caps the visible lines at four.
                this.mainContent.setMaxLines(4);
            } else {
                this.mainContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }


        this.mainContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, such as one typed letter, shows the clear button and
                // restyles the field as focused, which also hides the warning area and clears
                // errorShown. Emptying the text hides the button but keeps the focused style.
                if(editable.toString().length()>0){
                    showDeleteButton();
                    setOnFocus(topHintText);
                } else {
                    hideDeleteButton();
                }
            }
        });


        this.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which hides this button.
                mainContent.setText("");
            }
        });
        addView(this.rootView, layoutParams);
    }

    public void setOnFocus(String hint) {
        this.errorShown = false;
        this.editTextBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_focus_style));
        this.topHint.setText(hint);
        this.topHint.setTextColor(ContextCompat.getColor(context, R.color.Main_Colour_Orange));
        showTopHint();
        hideWarningPart();
    }

    /**
     * Does nothing while errorShown is true, so an error stays visible after focus is lost.
     * setOnFocus clears the flag; resetStyle restyles without clearing it.
     */
    public void onFocusLost() {
        if(!this.errorShown) {
            this.editTextBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_style));
            hideBottomArea();
            hideTopHint();
            this.mainContent.clearFocus();
        }
    }

    /**
     * Unconditional form of onFocusLost: it restores the plain style even while an error is shown
     * and leaves errorShown unchanged.
     */
    public void resetStyle() {
        this.editTextBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_style));
        hideBottomArea();
        hideTopHint();
        this.mainContent.clearFocus();
    }

    public void setMainContentOnForcesEvent(OnFocusChangeListener onFocusChangeListener) {
        this.mainContent.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void showTopHint() {
        this.topHint.setVisibility(VISIBLE);
    }

    public void hideWarningPart() {
        this.warningPart.setVisibility(GONE);
    }

    /**
     * INVISIBLE rather than GONE, so the hint keeps its space and the field does not shift when
     * the hint reappears.
     */
    public void hideTopHint() {
        this.topHint.setVisibility(INVISIBLE);
    }

    public void hideBottomArea() {
        this.warningPart.setVisibility(GONE);
    }

    public void hideDeleteButton() {
        this.deleteButton.setVisibility(GONE);
    }

    public void showDeleteButton() {
        this.deleteButton.setVisibility(VISIBLE);
    }



    /**
     * Colours the EditText itself red and writes msg in red in the bottom hint, with the alert
     * image shown. The warning area is hidden first, and errorShown is not set.
     */
    public void setBottomErrorMessageWithoutTopHint(String msg) {
        this.mainContent.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_red_edittext_background));
        hideWarningPart();
        this.bottomHint.setText(msg);
        this.bottomHint.setTextColor(ContextCompat.getColor(context, R.color.bc_red));
        this.alertImage.setVisibility(VISIBLE);

    }

    /**
     * Marks an error: sets errorShown and a red background, and shows input_HintContent in the top
     * hint in place of the label.
     */
    public void setError_empty(final String input_HintContent) {
        this.errorShown = true;
        this.editTextBackground.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_red_style));
        this.topHint.setTextColor(ContextCompat.getColor(context, R.color.bc_chat_item_name));
        topHint.setVisibility(VISIBLE);
        topHint.setText(input_HintContent);
    }

    public EditText getMainContent() {
        return mainContent;
    }



    public String getEditTextContent() {
        return this.mainContent.getText().toString();
    }

    public void setContainHint(String text) {
        this.mainContent.setHint(text);
    }

    public TextView getTopHint() {
        return topHint;
    }

    /**
     * Replaces only the field reference. The view already in the layout is unchanged, and later
     * hint methods act on the new view.
     */
    public void setTopHint(TextView topHint) {
        this.topHint = topHint;
    }

    public TextView getBottomHint() {
        return bottomHint;
    }

    public void setBottomHint(TextView bottomHint) {
        this.bottomHint = bottomHint;
    }
}
