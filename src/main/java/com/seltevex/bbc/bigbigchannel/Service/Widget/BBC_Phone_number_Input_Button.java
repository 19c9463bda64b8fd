/*
 * Wraps an inflated two-section input layout: a top section whose text view and background show a
 * country hint, and a bottom section holding an editable phone number field with a clear button.
 * Hint strings come from styled XML attributes when they are present, and are copied into both the
 * inline field hints and the label views. Callers change the look through showEmptyState,
 * showDefaultState, showPhoneState and the two error methods, which swap backgrounds between
 * normal, focus and red drawables and toggle label visibility. The leftError and rightError flags
 * carry an error from an error call to the next state call, which keeps the red styling once and
 * then clears the flag.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.cydara.bigbigchannel.R;

public class BBC_Phone_number_Input_Button extends LinearLayout {

    private LayoutInflater inflater;
    ImageView clearButton;

    TextView topInputView;
    EditText inputField;

    RelativeLayout topBackground;
    RelativeLayout bottomBackground;

    TextView topHintView;
    TextView phoneHintText;
    TextView bottomHintView;
    TextView bottomSubHintView;

    LinearLayout rootView;

    Context context;
    TypedArray typedArray;

    String topHintText;
    String inputHint;
    String bottomHintText;
    String bottomHintSubText;

    LinearLayout topHintArea;
    LinearLayout bottomHintArea;

    /**
     * Set by showCountryError and cleared by showCountryHint or showPhoneState; while true, the
     * next showPhoneState skips resetNormalStyle, so the red top background survives one
     * transition.
     */
    boolean leftError = false;
    /**
     * Set by setErrorStyle_Empty_PhoneNumname and cleared by showPhoneHint or showDefaultState;
     * while true, the next showDefaultState skips hideInputState, so the red bottom styling stays.
     */
    boolean rightError= false;

    public boolean getLeftError(){
        return leftError;
    }

    public void setLeftError(boolean leftError){
        this.leftError = leftError;
    }

    public boolean getRightError(){
        return rightError;
    }

    public void setRightError(boolean rightError){
        this.rightError = rightError;
    }

    public BBC_Phone_number_Input_Button(Context context){
        super(context);
        this.context = context;
        initViews(context);
    }

    public BBC_Phone_number_Input_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only the XML constructors read styled attributes; with the one-argument constructor
        // typedArray stays null and all four hint strings stay null.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.BBCPhoneButton, 0, 0);
        initViews(context);
    }

    public BBC_Phone_number_Input_Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.BBCPhoneButton, defStyleAttr, 0);
        initViews(context);
    }

    /**
     * Exposes the editable phone field so callers can read its text or attach their own listeners.
     */
    public EditText getMain_container2() {
        return inputField;
    }

    public TextView getMain_container1() {
        return topInputView;
    }

    /**
     * Replaces only this field reference; the view already inside the inflated layout is
     * untouched, so later calls to setMain_container1(String) go to the new view.
     */
    public void setMain_container1(TextView mainContainer1View){
        this.topInputView = mainContainer1View;
    }

    public void initViews(Context context){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout params are not applied; the tree is
        // attached at the end of this method by addView with this LinearLayout's default params.
        rootView = (LinearLayout) inflater.inflate(R.layout.bbc_phone_number_button, null);

        topHintView = (TextView) rootView.findViewById(R.id.hint1_1);
        phoneHintText = (TextView) rootView.findViewById(R.id.hint1_2);

        bottomHintView = (TextView) rootView.findViewById(R.id.hint2_1);
        bottomSubHintView = (TextView) rootView.findViewById(R.id.hint2_2);

        topBackground = (RelativeLayout) rootView.findViewById(R.id.c1_bg);
        bottomBackground = (RelativeLayout) rootView.findViewById(R.id.c2_bg);

        clearButton = (ImageView) rootView.findViewById(R.id.del_all_text);
        topInputView = (TextView) rootView.findViewById(R.id.main_content1);
        inputField = (EditText) rootView.findViewById(R.id.main_content2);
        topHintArea = (LinearLayout) rootView.findViewById(R.id.top_hint_area);
        bottomHintArea = (LinearLayout) rootView.findViewById(R.id.bottom_hint_area);

        // Styled attributes are only available when inflated from XML
        if (typedArray != null) {
            topHintText = typedArray.getString(R.styleable.BBCPhoneButton_bbcPhone0_topHint);
            inputHint = typedArray.getString(R.styleable.BBCPhoneButton_bbcPhone2_inputHint);
            bottomHintText = typedArray.getString(R.styleable.BBCPhoneButton_bbcPhone1_bottomHint);
            bottomHintSubText = typedArray.getString(R.styleable.BBCPhoneButton_bbcPhone3_bottomSubHint);
        }

        // The top field and its label share the top hint, and the phone field and its label share
        // the input hint; the two bottom hint strings feed only the lower labels.
        topInputView.setHint(topHintText);
        inputField.setHint(inputHint);
        topHintView.setText(topHintText);
        phoneHintText.setText(inputHint);
        bottomHintView.setText(bottomHintText);
        bottomSubHintView.setText(bottomHintSubText);

        // Clearing the text fires afterTextChanged below, which then hides this button.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.setText("");
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds at least one character, e.g.
                // typing "9" makes it VISIBLE and deleting it makes it GONE; its visibility before
                // the first edit comes from the layout.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });

        addView(rootView);
    }

    public void setPhoneNumberOnFocuseEvent(View.OnFocusChangeListener phoneNumberInput){
        inputField.setOnFocusChangeListener(phoneNumberInput);
    }

    public void setMain_container1(String text){
        topInputView.setText(text);
    }

    public void setC1_bgClickEvent(View.OnClickListener c1_bgClickEvent){
        topBackground.setOnClickListener(c1_bgClickEvent);
    }

    /**
     * Both hint areas become INVISIBLE and so still take up space, the top background returns to
     * normal, and the phone field loses focus with its labels hidden.
     */
    public void showEmptyState(){
        topHintArea.setVisibility(INVISIBLE);
        bottomHintArea.setVisibility(INVISIBLE);
        resetNormalStyle();
        hideInputState();
    }

    /**
     * Used when the top section is active: it gets focus styling and the country hint, while the
     * bottom hint area is removed from layout with GONE.
     */
    public void showDefaultState(){
        topHintArea.setVisibility(VISIBLE);
        bottomHintArea.setVisibility(GONE);
        showCountryHint();
        // A pending phone error keeps the red bottom styling and the field's focus for this one
        // call; the flag is cleared afterwards either way, so the next call resets the bottom
        // section.
        if(!getRightError()) {
            hideInputState();
        }
        rightError = false;
    }

    /**
     * Used when the phone section is active: showPhoneHint gives the bottom focus styling, and the
     * top is reset to normal unless a country error is pending.
     */
    public void showPhoneState(){
        topHintArea.setVisibility(VISIBLE);
        bottomHintArea.setVisibility(GONE);

        // leftError is consumed here: when true, one call keeps the red top, and because the flag
        // is then reset, a second call resets it.
        if(!leftError) {
            resetNormalStyle();
        }
        leftError = false;

        showPhoneHint();
    }

    /**
     * Clears leftError, draws the top background in focus style with the orange country hint, and
     * also makes bottomHintView visible.
     */
    public void showCountryHint(){
        leftError = false;
        topBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_focus_style));
        topHintView.setText(context.getString(R.string.register_country_hint));
        topHintView.setTextColor(ContextCompat.getColor(context, R.color.Main_Colour_Orange));
        topHintView.setVisibility(VISIBLE);
        bottomHintView.setVisibility(VISIBLE);
    }

    /**
     * Clears rightError and applies focus styling to the bottom background, with the orange phone
     * hint and its sub-hint shown.
     */
    public void showPhoneHint(){
        rightError = false;
        bottomBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_focus_style));
        phoneHintText.setVisibility(VISIBLE);
        bottomSubHintView.setVisibility(VISIBLE);
        phoneHintText.setText(context.getString(R.string.register_phone_number_hint));
        phoneHintText.setTextColor(ContextCompat.getColor(context, R.color.Main_Colour_Orange));
    }

    /**
     * Sets leftError so the next showPhoneState keeps this red style; the label reads the country
     * hint followed by " - " and the empty-field message.
     */
    public void showCountryError(){
        leftError = true;
        topBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_red_style));
        topHintView.setVisibility(VISIBLE);
        topHintView.setTextColor(ContextCompat.getColor(context, R.color.bc_chat_item_name));
        topHintArea.setVisibility(VISIBLE);
        topHintView.setText(context.getString(R.string.register_country_hint) + " - " +context.getString(R.string.register_empty));
    }

    /**
     * Sets rightError so the next showDefaultState keeps the red bottom; the label text is built
     * only from the two string resources.
     */
    public void setErrorStyle_Empty_PhoneNumname(String hintText){
        rightError = true;
        bottomBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_red_style));
        phoneHintText.setVisibility(VISIBLE);
        phoneHintText.setTextColor(ContextCompat.getColor(context, R.color.bc_chat_item_name));
        topHintArea.setVisibility(VISIBLE);
        phoneHintText.setText(context.getString(R.string.register_phone_number_hint) + " - " +context.getString(R.string.register_empty));
    }

    /**
     * Resets only the top section and leaves leftError unchanged.
     */
    public void resetNormalStyle(){
        topBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_style));
        topHintView.setVisibility(INVISIBLE);
        bottomHintView.setVisibility(INVISIBLE);
    }

    /**
     * Resets only the bottom section and removes focus from the phone field; rightError is left
     * unchanged.
     */
    public void hideInputState(){
        inputField.clearFocus();
        bottomBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bc_edittext_style));
        phoneHintText.setVisibility(INVISIBLE);
        bottomSubHintView.setVisibility(INVISIBLE);
    }

}
