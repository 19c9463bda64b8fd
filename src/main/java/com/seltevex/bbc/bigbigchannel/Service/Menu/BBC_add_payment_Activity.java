/*
 * Form for adding or editing a payment method of either kind, chosen by the isBank extra: a bank
 * account with three fields or a cheque with two. onCreate copies the intent extras into fields,
 * then setupViews labels the shared layout, fills it in update mode, links each input to its clear
 * icon, and wires the cancel and finish buttons. Finish checks that every shown field is non-empty
 * after trimming and reports all the missing ones in one alert built from the FormValidator.
 * onJsonResponse closes the screen once the add or update response for the matching path succeeds.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

/***
 * * page is for both add and update payment
 */
public class BBC_add_payment_Activity extends BaseActivity implements ApiResponseListener{

    ImageView cancelButton, finishButton;
    TextView titleView,firstDataTitle,secondDataTitle,thirdDataTitle;
    EditText firstDataValue, secondDataValue, thirdDataValue;
    RelativeLayout thirdDataArea;
    ImageView clearInput, clearInput1, clearInput0;
    View splitView;
    /**
     * Both stay false when the intent has no extras, which gives the cheque form in add mode.
     */
    boolean isBank = false, updateMode = false;
    /**
     * Filled from extras in onCreate, and only in update mode: either the bank trio or the cheque
     * pair is set, never both, depending on isBank.
     */
    String title, type,pid,chequeName, chequeAddress, bankName, bank, bankNumber;//get from intent
    /**
     * They start true and are recomputed on every finish press, so a field corrected since the
     * last press counts as valid again.
     */
    boolean chequeNameValid = true,chequeAddressValid = true,bankValid = true,bankNumberValid = true,bankNameValid = true;
    FormValidator formValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // Extras must be read before setContentView and setupViews, which use title, isBank and
        // the prefill values to label and fill the form.
        if(getIntent().getExtras() != null){
            title = getIntent().getExtras().getString("title");
            isBank = getIntent().getExtras().getBoolean("isBank");
            type = getIntent().getExtras().getString("type");
            // isUpdate defaults to false, so a missing key means add mode.
            updateMode = getIntent().getBooleanExtra("isUpdate",false);
            if(updateMode){
                pid = getIntent().getExtras().getString("pid");
                if(!isBank){
                    chequeName = getIntent().getExtras().getString("cheque_name");
                    chequeAddress = getIntent().getExtras().getString("cheque_address");
                }else{
                    bank = getIntent().getExtras().getString("bank");
                    bankNumber = getIntent().getExtras().getString("bankNumber");
                    bankName = getIntent().getExtras().getString("bankName");
                }
            }
        }
        setContentView(R.layout.bbc_add_payment_activity);
        setupViews();
    }
    public void setupViews(){
        formValidator = new FormValidator(this);
        cancelButton = (ImageView)findViewById(R.id.cancel_btn);
        finishButton = (ImageView)findViewById(R.id.finish_btn);
        titleView = (TextView)findViewById(R.id.content_title);
        splitView = findViewById(R.id.split);
        if(titleView != null){
            titleView.setText(title);
        }
        firstDataTitle = (TextView)findViewById(R.id.first_data_title);
        secondDataTitle = (TextView)findViewById(R.id.secord_data_title);
        thirdDataTitle = (TextView)findViewById(R.id.third_data_title);
        firstDataValue = (EditText)findViewById(R.id.first_data_value);
        secondDataValue = (EditText)findViewById(R.id.secord_data_value);
        thirdDataValue = (EditText)findViewById(R.id.third_data_value);
        clearInput = (ImageView)findViewById(R.id.clear_input);
        clearInput1 = (ImageView)findViewById(R.id.clear_input_1);
        clearInput0 = (ImageView)findViewById(R.id.clear_input_0);
        thirdDataArea = (RelativeLayout)findViewById(R.id.third_data_area);
        // One layout serves both kinds: the cheque form hides the divider and the third row and
        // relabels the first two rows, while the bank form shows and labels all three.
        if(!isBank){
            splitView.setVisibility(View.GONE);
            thirdDataArea.setVisibility(View.GONE);
            firstDataTitle.setText(getString(R.string.register_chequeName_hint));
            secondDataTitle.setText(getString(R.string.register_cheque_address_hint));
        }else{
            splitView.setVisibility(View.VISIBLE);
            thirdDataArea.setVisibility(View.VISIBLE);
            firstDataTitle.setText(getString(R.string.setting_bank));
            secondDataTitle.setText(getString(R.string.setting_bank_number));
            thirdDataTitle.setText(getString(R.string.setting_bank_name));
        }
        // Prefill runs before the text watchers are attached, so prefilled text does not switch
        // the clear icons on until the field is edited.
        if(updateMode){
            if(isBank){
                firstDataValue.setText(bank);
                secondDataValue.setText(bankNumber);
                thirdDataValue.setText(bankName);
            }else{
                firstDataValue.setText(chequeName);
                secondDataValue.setText(chequeAddress);
            }
        }

        // Each watcher pairs one field with its clear icon: the first field with clearInput0, the
        // second with clearInput1, the third with clearInput.
        firstDataValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is shown only while the field holds text; for example, deleting the
                // last character hides it again.
                if(firstDataValue.getText().length() > 0){
                    clearInput0.setVisibility(View.VISIBLE);
                }else{
                    clearInput0.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        secondDataValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(secondDataValue.getText().length() > 0){
                    clearInput1.setVisibility(View.VISIBLE);
                }else{
                    clearInput1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        thirdDataValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(thirdDataValue.getText().length() > 0){
                    clearInput.setVisibility(View.VISIBLE);
                }else{
                    clearInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearInput0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon.
                firstDataValue.setText("");
            }
        });
        clearInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondDataValue.setText("");
            }
        });
        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdDataValue.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Validation only checks that each trimmed field is non-empty, so a field holding only
        // spaces trims to empty and fails.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBank){
                    String bankStr = firstDataValue.getText().toString().trim();
                    String bankNumberStr = secondDataValue.getText().toString().trim();
                    String bankNameStr = thirdDataValue.getText().toString().trim();

                    // Each empty field adds its own label as an error, so one dialog can name
                    // every missing field; for example, an empty bank and bank name give two
                    // errors while a filled bank number passes.
                    if(TextUtils.isEmpty(bankStr)){
                        formValidator.addError(0, getResources().getString(R.string.setting_bank));
                        bankValid = false;
                    }else{
                        bankValid = true;
                    }
                    if(TextUtils.isEmpty(bankNumberStr)){
                        formValidator.addError(0,getResources().getString(R.string.setting_bank_number));
                        bankNumberValid = false;
                    }else{
                        bankNumberValid = true;
                    }
                    if(TextUtils.isEmpty(bankNameStr)){
                        formValidator.addError(0,getResources().getString(R.string.setting_bank_name));
                        bankNameValid = false;
                    }else{
                        bankNameValid = true;
                    }
                    if(!bankValid || !bankNumberValid || !bankNameValid){
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(BBC_add_payment_Activity.this);
                        alertDialogBuilder.setMessage(formValidator.getErrorMessage());
                        // The validator is cleared after its message is taken and before the
                        // dialog shows, so errors from this press are not carried into the next.
                        formValidator.clear();
                        alertDialogBuilder.show();
                    }else{
                        try{
                            // no request is sent here in either mode
                            if(updateMode){
                            }else{
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    // The cheque form checks only the first two fields, and the hidden third row
                    // is ignored.
                    String chequeNameStr = firstDataValue.getText().toString().trim();
                    String chequeAddressStr = secondDataValue.getText().toString().trim();

                    if(TextUtils.isEmpty(chequeNameStr)){
                        formValidator.addError(0,getResources().getString(R.string.register_chequeName_hint));
                        chequeNameValid = false;
                    }else{
                        chequeNameValid = true;
                    }
                    if(TextUtils.isEmpty(chequeAddressStr)){
                        formValidator.addError(0,getResources().getString(R.string.register_cheque_address_hint));
                        chequeAddressValid = false;
                    }else{
                        chequeAddressValid = true;
                    }
                    if(!chequeNameValid || !chequeAddressValid){
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(BBC_add_payment_Activity.this);
                        alertDialogBuilder.setMessage(formValidator.getErrorMessage());
                        formValidator.clear();
                        alertDialogBuilder.show();
                    }else{
                        try{
                            // no request is sent here in either mode
                            if(updateMode){
                            }else{
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject, String jsonType, String message) {
        // jsonType must be non-null, since equals is called on it, and responses for any other
        // path are ignored.
        if(jsonType.equals("/users/profile/me/personal/payment/method/add")){
            // add action
            try{
                // Add counts as a success when a response exists and has no "error" key, and the
                // screen then closes.
                if(jsonObject != null && !jsonObject.has("error")){
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(jsonType.equals("/users/profile/me/personal/payment/method/update")){
            // update action
            if(jsonObject != null && jsonObject.has("data")) {
                // Update success is judged by a "data" key being present, not by "error" being
                // absent as in add.
                finish();
            }
        }
    }
}
