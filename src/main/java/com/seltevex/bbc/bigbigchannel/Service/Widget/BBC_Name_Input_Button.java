/*
 * A paired last-name and first-name input: initView inflates one layout with both fields, their
 * top labels, bottom hints, clear buttons and the two hint rows, and fills the labels, hints and
 * bottom texts from XML attributes. Each field's text watcher toggles its own clear button.
 * Callers drive the rest: they attach focus listeners and call focusLastName, focusFirstName or
 * resetFocus, which style one field as focused and reset the other. The two error flags, set by
 * the setErrorStyle methods, decide which field keeps its red style through these calls; each
 * field's focus method clears the other field's flag.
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

public class BBC_Name_Input_Button extends LinearLayout{
    LinearLayout rootView;
    RelativeLayout lastNameContainer;
    EditText lastNameInput;

    String lastNameHint;
    String lastNameBottomText;

    ImageView lastNameDeleteButton;
    ImageView firstNameDeleteButton;

    /**
     * Set by setErrorStyle_Empty_Firstname. It is cleared by focusLastName and showLastNameFocus,
     * never by focusing the first name itself.
     */
    boolean firstNameError = false;

    /**
     * Mirror of firstNameError: set by setErrorStyle_Empty_Lastname and cleared only when the
     * first-name side is focused.
     */
    boolean lastNameError = false;

    LinearLayout topHintArea;
    LinearLayout bottomHintArea;

    RelativeLayout firstNameContainer;

    String firstNameHint;
    String firstNameBottomHint;

    EditText firstNameInput;

    TextView lastNameTop;
    TextView lastNameBottomView;

    TextView firstNameTop;
    TextView firstNameBottomView;

    Context context;

    private LayoutInflater inflater;

    public boolean isFirstNameError() {
        return firstNameError;
    }

    public boolean isLastNameError() {
        return lastNameError;
    }

    /**
     * An attribute absent from XML yields a null string, which is passed straight to the matching
     * hint or label view.
     */
    TypedArray styledAttributes;

    public BBC_Name_Input_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each constructor reads styled attributes before initView uses them.
        this.styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BBCNameButton, 0, 0);
        initView(context);
    }

    /**
     * Returns the first-name field despite the numbering; getMain_container1 returns the last-name
     * field, typed as TextView.
     */
    public EditText getMain_container2() {
        return firstNameInput;
    }

    public TextView getMain_container1() {
        return lastNameInput;
    }

    /**
     * Only swaps the field reference. The text watcher stays on the original view, while the clear
     * button's handler reads the field and so clears the new one.
     */
    public void setMain_container1(EditText main_container1) {
        this.lastNameInput = main_container1;
    }

    public BBC_Name_Input_Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BBCNameButton, defStyleAttr, 0);
        initView(context);
    }

    public BBC_Name_Input_Button(Context context) {
        super(context);
        this.context = context;
        // Passing null reads no XML attributes, so the strings read in initView can come only from
        // the theme, if it defines them.
        this.styledAttributes = context.obtainStyledAttributes(null, R.styleable.BBCNameButton, 0, 0);
        initView(context);
    }

    public void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must provide every id looked up below. The c1 views belong to the last name
        // and the c2 views to the first name.
        this.rootView = (LinearLayout) inflater.inflate(R.layout.bbc_name_number_button, null);
        this.lastNameTop = (TextView) this.rootView.findViewById(R.id.hint1_1);
        this.firstNameTop = (TextView)this.rootView.findViewById(R.id.hint1_2);
        this.lastNameBottomView = (TextView)this.rootView.findViewById(R.id.hint2_1);
        this.firstNameBottomView = (TextView)this.rootView.findViewById(R.id.hint2_2);
        this.lastNameContainer = (RelativeLayout)this.rootView.findViewById(R.id.c1_bg);
        this.firstNameContainer = (RelativeLayout)this.rootView.findViewById(R.id.c2_bg);
        this.lastNameDeleteButton = (ImageView)this.rootView.findViewById(R.id.del_all_text);
        this.firstNameDeleteButton = (ImageView)this.rootView.findViewById(R.id.del_all_text2);
        this.lastNameInput = (EditText)this.rootView.findViewById(R.id.main_content1);
        this.firstNameInput = (EditText)this.rootView.findViewById(R.id.main_content2);
        this.topHintArea = (LinearLayout)this.rootView.findViewById(R.id.top_hint_area);
        this.bottomHintArea = (LinearLayout)this.rootView.findViewById(R.id.bottom_hint_area);
        this.lastNameHint = this.styledAttributes.getString(R.styleable.BBCNameButton_bbcName0_lastNameHint);
        this.firstNameHint= this.styledAttributes.getString(R.styleable.BBCNameButton_bbcName2_firstNameHint);
        this.lastNameBottomText = this.styledAttributes.getString(R.styleable.BBCNameButton_bbcName1_lastNameBottomHint);
        this.firstNameBottomHint = this.styledAttributes.getString(R.styleable.BBCNameButton_bbcName3_firstNameBottomHint);

        this.lastNameInput.setHint(this.lastNameHint);
        this.firstNameInput.setHint(this.firstNameHint);

        this.lastNameTop.setText(this.lastNameHint);
        this.firstNameTop.setText(this.firstNameHint);

        this.lastNameBottomView.setText(this.lastNameBottomText);
        this.firstNameBottomView.setText(this.firstNameBottomHint);




        this.lastNameDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastNameInput.setText("");
            }
        });

        this.firstNameDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firstNameInput.setText("");
            }
        });

        this.lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One or more characters show the last-name clear button; emptying the text, by
                // hand or with the button, hides it again.
                if(editable.toString().length()>0){
                    lastNameDeleteButton.setVisibility(VISIBLE);
                } else {
                    lastNameDeleteButton.setVisibility(GONE);
                }
            }
        });
        this.firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0){
                    firstNameDeleteButton.setVisibility(VISIBLE);
                } else {
                    firstNameDeleteButton.setVisibility(GONE);
                }
            }
        });
        // Added without explicit layout params, so the params LinearLayout generates by default
        // apply.
        addView(this.rootView);
    }

    public void setFirstNameOnFocuseEvent(OnFocusChangeListener onFocusChangeListener) {
        this.firstNameInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setLastNameOnFocuseEvent(OnFocusChangeListener onFocusChangeListener) {
        this.lastNameInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setMain_container1(String text) {
        this.lastNameInput.setText(text);
    }

    public void setC1_bgClickEvent(OnClickListener onClickListener) {
        this.lastNameContainer.setOnClickListener(onClickListener);
    }

    /**
     * Hides both hint rows, then restores the plain style of each field not in error. A field
     * whose flag is set, for example after setErrorStyle_Empty_Lastname, keeps its red background.
     */
    public void resetFocus() {
        this.topHintArea.setVisibility(INVISIBLE);
        this.bottomHintArea.setVisibility(GONE);


        if(!(this.lastNameError)) {
            resetLastName();
        }

        if(!(this.firstNameError)) {
            resetFirstName();
        }

    }

    /**
     * Shows the last-name focus, which already clears firstNameError. It resets the first name
     * only when the last name is not itself in error, and then clears the flag once more.
     */
    public void focusLastName() {
        this.topHintArea.setVisibility(VISIBLE);
        this.bottomHintArea.setVisibility(GONE);
        showLastNameFocus();
        if(!isLastNameError()){
            resetFirstName();
        }
        this.firstNameError = false;
    }

    /**
     * The order differs from focusLastName: the last name is reset unless the first name is in
     * error, and only then is lastNameError cleared and the first-name focus shown.
     */
    public void focusFirstName() {
        this.topHintArea.setVisibility(VISIBLE);
        this.bottomHintArea.setVisibility(GONE);
        if(!(this.firstNameError)){
            resetLastName();
        }
        this.lastNameError = false;
        showFirstNameFocus();
    }

    public void showLastNameFocus() {
        this.firstNameError = false;
        this.lastNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_focus_style));
        // The label text comes from a string resource, replacing the attribute hint or any message
        // written by setErrorStyle_Empty_Lastname.
        this.lastNameTop.setText(this.context.getString(R.string.register_last_name_hint));
        this.lastNameTop.setTextColor(ContextCompat.getColor(context, R.color.Main_Colour_Orange));
        this.lastNameTop.setVisibility(VISIBLE);
        this.lastNameBottomView.setVisibility(VISIBLE);
    }

    public void showFirstNameFocus() {
        this.lastNameError = false;
        this.firstNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_focus_style));
        this.firstNameTop.setVisibility(VISIBLE);
        this.firstNameBottomView.setVisibility(VISIBLE);
        this.firstNameTop.setText(this.context.getString(R.string.register_first_name_hint));
        this.firstNameTop.setTextColor(ContextCompat.getColor(context, R.color.Main_Colour_Orange));
    }

    /**
     * Sets lastNameError, which makes resetFocus skip this field and makes focusLastName leave the
     * first-name field untouched; msg replaces the label text.
     */
    public void setErrorStyle_Empty_Lastname(String msg) {
        this.lastNameError = true;
        this.lastNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_red_style));
        this.lastNameTop.setVisibility(VISIBLE);
        this.lastNameTop.setTextColor(ContextCompat.getColor(this.context, R.color.bc_chat_item_name));
        this.topHintArea.setVisibility(VISIBLE);
        this.lastNameTop.setText(msg);
    }

    public void setErrorStyle_Empty_Firstname(String msg) {
        this.firstNameError = true;
        this.firstNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_red_style));
        this.firstNameTop.setVisibility(VISIBLE);
        this.firstNameTop.setTextColor(ContextCompat.getColor(this.context, R.color.bc_chat_item_name));
        this.topHintArea.setVisibility(VISIBLE);
        this.firstNameTop.setText(msg);
    }

    /**
     * Clears focus and returns the last-name field to the plain style, with its label and bottom
     * hint set INVISIBLE so the layout keeps their space. It does not change lastNameError.
     */
    public void resetLastName() {
        this.lastNameInput.clearFocus();
        this.lastNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_style));
        this.lastNameTop.setVisibility(INVISIBLE);
        this.lastNameBottomView.setVisibility(INVISIBLE);
    }

    public void resetFirstName() {
        this.firstNameInput.clearFocus();
        this.firstNameContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.bc_edittext_style));
        this.firstNameTop.setVisibility(INVISIBLE);
        this.firstNameBottomView.setVisibility(INVISIBLE);
    }
}
