/*
 * Collects bank account details for payouts in one of two forms: a local form with owner, address,
 * a bank picked from a list and an account number, or a non-local form that adds country, SWIFT
 * code type and number, receiver bank details and optional intermediary info. The Yes and No
 * radios switch which form is visible and set localMode, which SubmitClickListener reads to choose
 * validateLocal or validateNonLocal. A passing validation copies the visible form into shared
 * String fields, then createPaymentMethod or updatePaymentMethod sends them, chosen by whether a
 * payment_method_id extra was given. Server replies come back through onApiResponse, which either
 * closes the screen after a save or prefills the matching form after a read.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

/**
 * Acts as its own ApiResponseListener, so every ApiClient call here passes this twice, once as the
 * context and once as the listener that receives the reply in onApiResponse.
 */
public class BBC_New_Diamond_Payment_Activity extends BaseActivity
        implements ApiResponseListener {

    ImageView cancelButton;
    ImageView finishButton;

    LinearLayout localLayout;
    LinearLayout nonLocalLayout;

    EditText accountOwnerEdit;
    EditText accountOwnerAddressEdit;
    LinearLayout localBankLayout;
    TextView localBankText;
    EditText localBankNoEdit;
    ImageView accountOwnerClear;
    ImageView accountOwnerAddressClear;
    ImageView localBankNoClear;

    EditText nonHkAccountNameEdit;
    EditText nonHkAddressEdit, nonHkCodeNoEdit, receiverBankNameEdit, receiverBankAddressEdit, receiverBankNoEdit, middleBankEdit;
    TextView nonHkCountryText, swiftCodeText;
    ImageView nonHkAccountNameClear, nonHkAddressClear, receiverBankClear, receiverBankAddressClear, receiverBankNoClear, middleBankClear;
    ImageView nonHkCodeNoClear;
    LinearLayout receiverBankCountryLayout, swiftCodeLayout;

    /**
     * Builders kept for the picker lists; each show() call on a builder builds and displays a
     * fresh dialog, so the item handlers set once in the init methods serve every opening.
     */
    androidx.appcompat.app.AlertDialog.Builder swiftDialog;
    androidx.appcompat.app.AlertDialog.Builder countryDialog;
    androidx.appcompat.app.AlertDialog.Builder currencyDialog;
    androidx.appcompat.app.AlertDialog.Builder bankDialog;

    RadioButton yesRadio, noRadio;

    /**
     * Filled from string-array resources in the dialog init methods; the picker handlers index
     * these same arrays with the tapped position, so the text written always comes from the list
     * that was shown.
     */
    String[] swiftCodes, countryNames, currencyCodes, hkBankNames, hkBankCodes;

    /**
     * Request payload shared by three paths: onApiResponse writes it from a read, validateLocal or
     * validateNonLocal overwrite it from the form, and createPaymentMethod or updatePaymentMethod
     * send it as it stands.
     */
    String paymentType;
    String isHongKong;
    String paymentMethodId;
    String accountOwnerName;
    String accountOwnerAddress;
    String bankName;
    String bankAccountNumber;
    String bankCountry;
    String swiftCodeType;
    String swiftCodeNumber;
    String bankAddress;
    String bankCurrency;
    String middleBankInfo;

    RadioClickListener radioListener;
    FormValidator validator;
    InputMethodManager inputMethodManager;

    /**
     * isHongKong is sent as oneCode for the local form and zeroCode for the non-local form, and a
     * read reply whose is_hong_kong equals zeroValue opens the non-local form, so "0" means
     * non-local in both directions.
     */
    public final String zeroCode = "0";
    public final String oneCode = "1";

    public final String zeroValue = "0";
    public final String oneValue = "1";

    /**
     * Per-field results of the last validation run; each check assigns its flag in both branches,
     * so these initial true values are overwritten on every submit of the matching form.
     */
    boolean localNameValid = true;
    boolean addressValid = true;
    boolean localBankValid = true;
    boolean localBankNoValid = true;

    boolean nonLocalNameValid = true;
    boolean nonLocalAddressValid = true;
    boolean nonLocalBankCountryValid = true;
    boolean swiftCodeValid = true;
    boolean nonLocalCodeNoValid = true;
    boolean receiverBankNameValid = true;
    boolean receiverBankAddressValid = true;
    boolean receiverBankNoValid = true;
    boolean unusedFlag = true;

    /**
     * True while the local form is visible; set only by showLocalMode and showNonLocalMode, and
     * read on submit to pick the validator.
     */
    boolean localMode = true;

    /**
     * Reads the optional payment_method_id extra, builds the picker dialogs, then wires the views;
     * a non-empty id makes later submits update that method instead of creating a new one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_new_diamond_activity);

        // getExtras() is null when the screen is started with no extras, so the id stays null and
        // the form opens empty in create mode.
        if (getIntent().getExtras() != null) {
            paymentMethodId = getIntent().getExtras().getString("payment_method_id");
            if (!TextUtils.isEmpty(paymentMethodId)) {
                ApiClient.getInstance().fetchPaymentMethod(BBC_New_Diamond_Payment_Activity.this, BBC_New_Diamond_Payment_Activity.this, paymentMethodId, true);
            }
        }

        // The dialog builders need only resources and this context, so they can be made before the
        // views are looked up; their handlers touch the text views only when an item is tapped
        // later.
        initSwiftCodeDialog();
        initCountryDialog();
        initCurrencyDialog();
        initBankDialog();

        initViews();
    }

    /**
     * Order matters here: the input manager, the radio listener and both form layouts must be
     * assigned before yesRadio.performClick, because that click runs showLocalMode, which uses all
     * of them.
     */
    public void initViews() {
        validator = new FormValidator(this);
        initClickListeners();
        initLocalFields();
        initNonHkFields();
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        radioListener = new RadioClickListener();

        yesRadio = (RadioButton) findViewById(R.id.yes_radio);
        noRadio = (RadioButton) findViewById(R.id.no_radio);
        yesRadio.setOnClickListener(radioListener);
        noRadio.setOnClickListener(radioListener);

        localLayout = (LinearLayout) findViewById(R.id.local_from);
        nonLocalLayout = (LinearLayout) findViewById(R.id.non_local_from);

        // Starts every opening on the local form by running the radio listener, which shows the
        // local layout, hides the other one and sets localMode to true.
        yesRadio.performClick();

        // When editing an existing method, asks the server for its saved values; the reply lands
        // in onApiResponse, which may switch to the non-local form and fill it.
        if (!TextUtils.isEmpty(paymentMethodId)) {
            ApiClient.getInstance().fetchPaymentMethod(BBC_New_Diamond_Payment_Activity.this, BBC_New_Diamond_Payment_Activity.this, paymentMethodId, true);
        }
    }

    /**
     * Cancel just closes the screen; finish sends the visible form through validation.
     */
    public void initClickListeners() {
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        finishButton = (ImageView) findViewById(R.id.finish_btn);
        cancelButton.setOnClickListener(new CancelClickListener());
        finishButton.setOnClickListener(new SubmitClickListener());
    }

    /**
     * Binds the local form: three typed fields get clear buttons, while the bank is not typed but
     * chosen from bankDialog by tapping its text view.
     */
    public void initLocalFields() {
        accountOwnerEdit = (EditText) findViewById(R.id.payment_account_owner_edittext);
        accountOwnerClear = (ImageView) findViewById(R.id.payment_account_owner_edittext_del);
        bindClearButton(accountOwnerEdit, accountOwnerClear);

        accountOwnerAddressEdit = (EditText) findViewById(R.id.payment_account_owner_address_edittext);
        accountOwnerAddressClear = (ImageView) findViewById(R.id.payment_account_owner_address_edittext_del);
        bindClearButton(accountOwnerAddressEdit, accountOwnerAddressClear);

        localBankLayout = (LinearLayout)findViewById(R.id.payment_setting_receiver_bank_choose_LinearLayout);
        localBankText = (TextView) findViewById(R.id.payment_setting_bank_textview);
        localBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankDialog.show();
            }
        });

        localBankNoEdit = (EditText) findViewById(R.id.payment_setting_bank_no_edittext);
        localBankNoClear = (ImageView) findViewById(R.id.payment_setting_bank_no_edittext_del);
        bindClearButton(localBankNoEdit, localBankNoClear);
    }

    /**
     * Binds the non-local form the same way; country and SWIFT code type come from pickers, while
     * the code number, receiver bank fields and middle bank info are typed.
     */
    public void initNonHkFields() {
        nonHkAccountNameEdit = (EditText) findViewById(R.id.payment_setting_non_hk_account_name_edittext);
        nonHkAccountNameClear = (ImageView) findViewById(R.id.payment_setting_non_hk_account_name_edittext_del);
        bindClearButton(nonHkAccountNameEdit, nonHkAccountNameClear);

        nonHkAddressEdit = (EditText) findViewById(R.id.payment_setting_non_hk_account_address_edittext);
        nonHkAddressClear = (ImageView) findViewById(R.id.payment_setting_non_hk_account_address_edittext_del);
        bindClearButton(nonHkAddressEdit, nonHkAddressClear);

        receiverBankCountryLayout = (LinearLayout)findViewById(R.id.receiver_bank_country_selection_linearlayout);
        nonHkCountryText = (TextView) findViewById(R.id.payment_setting_non_hk_back_country_textview);
        nonHkCountryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.show();
            }
        });

        swiftCodeLayout = (LinearLayout)findViewById(R.id.swift_code_selection_linearLayout);
        swiftCodeText = (TextView) findViewById(R.id.payment_setting_non_hk_swift_code_textview);
        swiftCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swiftDialog.show();
            }
        });

        nonHkCodeNoEdit = (EditText) findViewById(R.id.payment_setting_non_hk_code_no_editext);
        nonHkCodeNoClear = (ImageView) findViewById(R.id.payment_setting_non_hk_code_no_editext_del);
        bindClearButton(nonHkCodeNoEdit, nonHkCodeNoClear);

        receiverBankNameEdit = (EditText) findViewById(R.id.payment_setting_non_hk_receiver_bank_edittext);
        receiverBankClear = (ImageView) findViewById(R.id.payment_setting_non_hk_receiver_bank_edittext_del);
        bindClearButton(receiverBankNameEdit, receiverBankClear);

        receiverBankAddressEdit = (EditText) findViewById(R.id.payment_setting_non_hk_receiver_bank_address_edittext);
        receiverBankAddressClear = (ImageView) findViewById(R.id.payment_setting_non_hk_receiver_bank_address_edittext_del);
        bindClearButton(receiverBankAddressEdit, receiverBankAddressClear);

        receiverBankNoEdit = (EditText) findViewById(R.id.payment_setting_non_hk_receiver_bank_no_edittext);
        receiverBankNoClear = (ImageView) findViewById(R.id.payment_setting_non_hk_receiver_bank_no_edittext_del);
        bindClearButton(receiverBankNoEdit, receiverBankNoClear);

        middleBankEdit = (EditText) findViewById(R.id.payment_setting_non_hk_middle_bank_edittext);
        middleBankClear= (ImageView) findViewById(R.id.payment_setting_non_hk_middle_bank_edittext_del);
        bindClearButton(middleBankEdit, middleBankClear);
    }

    /**
     * Ties a clear icon to a text field: the icon is shown whenever the field holds text and
     * hidden when it is empty, and tapping it empties the field.
     */
    public void bindClearButton(final EditText editText, final ImageView clearButton) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText from code, so values prefilled from a
                // read also reveal their clear icons.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting empty text fires onTextChanged with length 0, which hides this same icon, so no
        // separate hide call is needed.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches on the request path; only the add, read and update paths are handled and any
     * other path is ignored. A reply without a data key does nothing, so a save the server rejects
     * leaves the screen open.
     */
    @Override
    public void onApiResponse(JSONObject response, String urlString, String customTag) {
        try {
            if (urlString.equals("/users/profile/me/personal/payment/method/add")) {
                if (response != null && response.has("data")) {
                    finish();
                }
            } else if (urlString.equals("/users/profile/me/personal/payment/method/read")) {
                if (response != null && response.has("data")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    // getString throws if a key is absent; the catch below then skips the rest, so
                    // members read before the missing key are already overwritten but no field is
                    // filled.
                    isHongKong = dataObject.getString("is_hong_kong");
                    accountOwnerName = dataObject.getString("bank_account_owner_name");
                    accountOwnerAddress = dataObject.getString("bank_account_owner_address");
                    bankName = dataObject.getString("bank_name");
                    bankAccountNumber = dataObject.getString("bank_account_number");
                    bankCountry = dataObject.getString("bank_country");
                    swiftCodeType = dataObject.getString("swift_code_type");
                    swiftCodeNumber = dataObject.getString("swift_code_number");
                    bankAddress = dataObject.getString("bank_address");
                    bankCurrency = dataObject.getString("bank_currency");
                    middleBankInfo = dataObject.getString("middle_bank_info");

                    // Example: is_hong_kong "0" switches to the non-local form and fills its nine
                    // fields; "1" or any other text fills the local form with owner, address, bank
                    // name and account number only.
                    if (isHongKong.equals(zeroValue)) {
                        // Clicking the radio first makes the non-local form visible and sets
                        // localMode to false, so a later submit validates the form being filled
                        // here.
                        noRadio.performClick();
                        nonHkAccountNameEdit.setText(accountOwnerName);
                        nonHkAddressEdit.setText(accountOwnerAddress);
                        receiverBankNameEdit.setText(bankName);
                        receiverBankNoEdit.setText(bankAccountNumber);
                        // Country and SWIFT type are set directly on the picker text views, so the
                        // shown text is whatever the server returned, whether or not it matches an
                        // entry in the resource lists.
                        nonHkCountryText.setText(bankCountry);
                        swiftCodeText.setText(swiftCodeType);
                        nonHkCodeNoEdit.setText(swiftCodeNumber);
                        receiverBankAddressEdit.setText(bankAddress);
                        middleBankEdit.setText(middleBankInfo);
                    } else {
                        yesRadio.performClick();
                        accountOwnerEdit.setText(accountOwnerName);
                        accountOwnerAddressEdit.setText(accountOwnerAddress);
                        localBankText.setText(bankName);
                        localBankNoEdit.setText(bankAccountNumber);
                    }
                }
            } else if (urlString.equals("/users/profile/me/personal/payment/method/update")) {
                if (response != null && response.has("data")) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks each required local field for empty text, collecting one message per empty field in
     * validator before deciding, so the user sees every missing item at once. For example, a blank
     * address and no bank chosen clear addressValid and localBankValid, add two messages and show
     * them together in one dialog, with no request sent.
     */
    public void validateLocal() {
        String accountName = accountOwnerEdit.getText().toString();
        String address = accountOwnerAddressEdit.getText().toString();
        String bankText = localBankText.getText().toString();
        String bankAccountNo = localBankNoEdit.getText().toString();

        if (TextUtils.isEmpty(accountName)) {
            localNameValid = false;
            validator.showError(0, getString(R.string.payment_local_setting_name_title));
        } else {
            localNameValid = true;
        }

        if (TextUtils.isEmpty(address)) {
            addressValid = false;
            validator.showError(0, getString(R.string.payment_local_setting_address_title));
        } else {
            addressValid = true;
        }

        if (TextUtils.isEmpty(bankText)) {
            localBankValid = false;
            validator.showError(6, getString(R.string.payment_local_setting_bank_title));
        } else {
            localBankValid = true;
        }

        if (TextUtils.isEmpty(bankAccountNo)) {
            localBankNoValid = false;
            validator.showError(0, getString(R.string.payment_local_setting_bank_no_title));
        } else {
            localBankNoValid = true;
        }

        // On success the local values overwrite the shared payload; the non-local members are set
        // to null so values left from a non-local read are not sent with a local save.
        if (localNameValid && addressValid && localBankValid && localBankNoValid) {
            paymentType = oneValue;
            isHongKong = oneCode;
            accountOwnerName = accountOwnerEdit.getText().toString();
            accountOwnerAddress = accountOwnerAddressEdit.getText().toString();
            bankName = localBankText.getText().toString();
            bankAccountNumber = localBankNoEdit.getText().toString();
            bankCountry = null;
            swiftCodeType = null;
            swiftCodeNumber = null;
            bankAddress = null;
            // Local saves send the fixed currency "hk"; non-local saves send "nothk".
            bankCurrency = "hk";
            middleBankInfo = null;

            // The id from the intent decides the call: empty or null creates a method, anything
            // else updates that method.
            if (TextUtils.isEmpty(paymentMethodId)) {
                createPaymentMethod();
            } else {
                updatePaymentMethod();
            }
        } else {
            androidx.appcompat.app.AlertDialog.Builder errorDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            errorDialog.setMessage(validator.getErrorMessage());
            // Errors are cleared once the message has been read, so the next submit starts with an
            // empty list; the OK button only closes the dialog.
            validator.clearErrors();
            errorDialog.setPositiveButton(R.string.ok, null);
            errorDialog.show();
        }
    }

    /**
     * Same pattern as validateLocal over eight required non-local fields; middle bank info is not
     * checked, so it may be sent as an empty string.
     */
    public void validateNonLocal() {
        String accountName = nonHkAccountNameEdit.getText().toString();
        String address = nonHkAddressEdit.getText().toString();
        String country = nonHkCountryText.getText().toString();
        String swiftCode = swiftCodeText.getText().toString();
        String codeNo = nonHkCodeNoEdit.getText().toString();
        String receiverBankName = receiverBankNameEdit.getText().toString();
        String receiverBankAddress = receiverBankAddressEdit.getText().toString();
        String bankAccountNo = receiverBankNoEdit.getText().toString();

        if (TextUtils.isEmpty(accountName)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_name_title));
            nonLocalNameValid = false;
        } else {
            nonLocalNameValid = true;
        }

        if (TextUtils.isEmpty(address)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_address_title));
            nonLocalAddressValid = false;
        } else {
            nonLocalAddressValid = true;
        }

        if (TextUtils.isEmpty(country)) {
            validator.showError(6, getString(R.string.payment_non_local_setting_bank_country_title));
            nonLocalBankCountryValid = false;
        } else {
            nonLocalBankCountryValid = true;
        }

        if (TextUtils.isEmpty(swiftCode)) {
            validator.showError(6, getString(R.string.payment_non_local_setting_swift_code_hint));
            swiftCodeValid = false;
        } else {
            swiftCodeValid = true;
        }

        if (TextUtils.isEmpty(codeNo)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_code_no_hint));
            nonLocalCodeNoValid = false;
        } else {
            nonLocalCodeNoValid = true;
        }

        if (TextUtils.isEmpty(receiverBankName)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_receiver_bank_name_title));
            receiverBankNameValid = false;
        } else {
            receiverBankNameValid = true;
        }

        if (TextUtils.isEmpty(receiverBankAddress)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_receiver_bank_address_title));
            receiverBankAddressValid = false;
        } else {
            receiverBankAddressValid = true;
        }

        if (TextUtils.isEmpty(bankAccountNo)) {
            validator.showError(0, getString(R.string.payment_non_local_setting_receiver_bank_account_no_title));
            receiverBankNoValid = false;
        } else {
            receiverBankNoValid = true;
        }

        // All flags must hold; a single empty field, such as the code number, sends no request and
        // puts its message in the error dialog.
        if (nonLocalNameValid && nonLocalAddressValid && nonLocalBankCountryValid && swiftCodeValid && nonLocalCodeNoValid
                && receiverBankNameValid && receiverBankAddressValid
                && receiverBankAddressValid && receiverBankNoValid) {
            paymentType = oneValue;
            // Marks the payload as non-local, matching the "0" that onApiResponse reads back to
            // reopen this form.
            isHongKong = zeroCode;
            accountOwnerName = nonHkAccountNameEdit.getText().toString();
            accountOwnerAddress = nonHkAddressEdit.getText().toString();
            bankName = receiverBankNameEdit.getText().toString();
            bankAccountNumber = receiverBankNoEdit.getText().toString();
            bankCountry = nonHkCountryText.getText().toString();
            swiftCodeType = swiftCodeText.getText().toString();
            swiftCodeNumber = nonHkCodeNoEdit.getText().toString();
            bankAddress = receiverBankAddressEdit.getText().toString();
            bankCurrency = "nothk";
            middleBankInfo = middleBankEdit.getText().toString();

            if (TextUtils.isEmpty(paymentMethodId)) {
                createPaymentMethod();
            } else {
                updatePaymentMethod();
            }
        } else {
            androidx.appcompat.app.AlertDialog.Builder errorDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            errorDialog.setMessage(validator.getErrorMessage());
            validator.clearErrors();
            errorDialog.setPositiveButton(R.string.ok, null);
            errorDialog.show();
        }
    }

    /**
     * Sends the shared payload as a new method, so it must run after a successful validation has
     * filled the payload from the visible form. A reply with data on the add path closes the
     * screen.
     */
    public void createPaymentMethod() {
        ApiClient.getInstance().createPaymentMethod(BBC_New_Diamond_Payment_Activity.this, BBC_New_Diamond_Payment_Activity.this,
                paymentType, isHongKong, accountOwnerName, accountOwnerAddress, bankName,
                bankAccountNumber, bankCountry, swiftCodeType, swiftCodeNumber, bankAddress, bankCurrency, middleBankInfo, true);
    }

    /**
     * Sends the same payload plus the id from the intent; a reply with data on the update path
     * closes the screen.
     */
    public void updatePaymentMethod() {
        ApiClient.getInstance().updatePaymentMethod(BBC_New_Diamond_Payment_Activity.this, BBC_New_Diamond_Payment_Activity.this,
                paymentMethodId, paymentType, isHongKong, accountOwnerName, accountOwnerAddress, bankName, bankAccountNumber,
                bankCountry, swiftCodeType, swiftCodeNumber, bankAddress, bankCurrency, middleBankInfo, true);
    }

    /**
     * Switching only changes visibility and mode; the hidden form keeps its typed text, so
     * returning to it shows the same values.
     */
    public void showLocalMode() {
        clearLocalFocus();
        clearNonLocalFocus();
        localMode = true;
        // Focus is cleared on both forms first so no hidden field keeps it, then the keyboard is
        // hidden using the window's decor view token.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Both radios are set explicitly so that the one not tapped is unchecked.
        yesRadio.setChecked(true);
        noRadio.setChecked(false);
        localLayout.setVisibility(View.VISIBLE);
        nonLocalLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of showLocalMode: shows the non-local layout and sets localMode to false, which sends
     * the next submit to validateNonLocal.
     */
    public void showNonLocalMode() {
        clearLocalFocus();
        clearNonLocalFocus();
        localMode = false;
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        yesRadio.setChecked(false);
        noRadio.setChecked(true);
        localLayout.setVisibility(View.GONE);
        nonLocalLayout.setVisibility(View.VISIBLE);
    }

    public void clearLocalFocus() {
        accountOwnerEdit.clearFocus();
        accountOwnerAddressEdit.clearFocus();
        localBankNoEdit.clearFocus();
    }

    public void clearNonLocalFocus() {
        nonHkAccountNameEdit.clearFocus();
        nonHkAddressEdit.clearFocus();
        nonHkCodeNoEdit.clearFocus();
        receiverBankNameEdit.clearFocus();
        receiverBankAddressEdit.clearFocus();
        receiverBankNoEdit.clearFocus();
        middleBankEdit.clearFocus();
    }

    /**
     * Lists SWIFT code types from resources; the chosen entry is written to swiftCodeText, which
     * validateNonLocal requires to be non-empty and sends as swiftCodeType.
     */
    public void initSwiftCodeDialog() {
        swiftCodes = getResources().getStringArray(R.array.swift_code_list);
        swiftDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        swiftDialog.setItems(swiftCodes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
                swiftCodeText.setText(swiftCodes[choice]);
            }
        });

        swiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Country picker; the chosen name fills nonHkCountryText and is later sent as bankCountry.
     */
    public void initCountryDialog() {
        countryNames = getResources().getStringArray(R.array.country_name);
        countryDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        countryDialog.setItems(countryNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
                nonHkCountryText.setText(countryNames[choice]);
            }
        });

        countryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public void initCurrencyDialog() {
        currencyCodes = getResources().getStringArray(R.array.currency_code);
        currencyDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        currencyDialog.setItems(currencyCodes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
            }
        });

        currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Bank picker for the local form; only the chosen bank name is written, and that text is what
     * validateLocal sends as bankName.
     */
    private void initBankDialog() {
        hkBankNames = getResources().getStringArray(R.array.hk_bank_name);
        hkBankCodes = getResources().getStringArray(R.array.hk_bank_code);

        bankDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        bankDialog.setItems(hkBankNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
                localBankText.setText(hkBankNames[choice]);
            }
        });
    }

    /* ------------------- Click Listeners -------------------*/
    class CancelClickListener implements View.OnClickListener {
        /**
         * Closes the screen without saving, discarding anything typed.
         */
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Records the tap before validating, so it is logged whether or not the save goes
            // through.
            Analytics.trackEvent("ProfileDiamondRedeemChangeBankAccount", "tap", "Submit");
            // Hides the keyboard before either validator runs.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            if (localMode) {
                validateLocal();
            } else {
                validateNonLocal();
            }
        }
    }

    /**
     * Maps the two radio ids to the mode switchers; a click from any other view id falls through
     * the switch and does nothing.
     */
    class RadioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.yes_radio: {
                    showLocalMode();
                    break;
                }
                case R.id.no_radio: {
                    showNonLocalMode();
                    break;
                }
            }
        }
    }
}
