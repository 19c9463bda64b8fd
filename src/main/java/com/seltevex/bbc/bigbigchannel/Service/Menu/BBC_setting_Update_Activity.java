/*
 * Runs a settings screen in one of two modes, picked by the "title" extra: changing the account
 * password, or changing the registered mobile number. onCreate reads the title, initViews wires
 * the listeners, and setupViews shows the fields for the mode. In phone mode, setupViews also
 * requests the country list and the current mobile number. Every ApiClient reply comes back
 * through handleApiResponse, keyed by request path. The country reply builds the picker dialog and
 * the label-to-code map that submit reads later. A successful update reply closes the activity. In
 * phone mode the third text field holds the mobile number, not a password.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.FormValidator;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register.CountryItem;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;

import crypto.CryptoUtil;
import hk.com.cydara.bigbigchannel.R;
import storage.DeviceStore;
import androidx.appcompat.app.AlertDialog;
import util.MenuItemLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_setting_Update_Activity extends BaseActivity implements ApiResponseListener{
    String title;
    TextView titleText;
    TextView labelOne;
    TextView title2;
    TextView countryText;
    ImageView cancelBtn;
    ImageView finishBtn;
    EditText newPwd;
    EditText oldPwd;
    EditText reNewPwd;
    /**
     * Both text watchers write this scratch value, and each reads it back only inside its own
     * onTextChanged call.
     */
    String inputText="";

    ImageView clearInput;
    ImageView clearNewPwd;
    RelativeLayout pwdArea;
    LinearLayout oldPwdArea;
    RelativeLayout countryArea;

    FormValidator validator;
    /**
     * All four flags start true and are recomputed on every password-mode submit tap, so no
     * earlier tap's result carries over.
     */
    boolean passwordsMatch = true;
    boolean oldPwdValid = true;
    boolean newPwdValid = true;
    boolean reNewPwdValid = true;

    /**
     * Maps a normalized display label such as "Name(+code)" to its country code. The country list
     * reply fills it, and submit reads it.
     */
    HashMap<String,String> countryCodesByLabel;
    List<CountryItem> countries;
    /**
     * The order matches countries, so picker index i is the entry countries.get(i).
     */
    String[] countryNames;

    DeviceStore prefs;
    /**
     * Stays null until the country list reply arrives; the country click listeners check for that.
     * Each country reply replaces it.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Kept from the mobile read reply, so the country label can be set whichever of the two
     * replies arrives first.
     */
    String storedCountryCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews and the submit handler both compare title against a localized string, so the
        // mode depends on this extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
        }
        setContentView(R.layout.bbc_setting_change_account_activity);

        // initViews must run first, because setupViews uses the views, prefs and map it creates.
        initViews();
        setupViews();

    }

    public void initViews(){
        // The validator gathers messages from several checks until clear() is called.
        validator = new FormValidator(this);
        prefs = new DeviceStore(this);

        cancelBtn = (ImageView)findViewById(R.id.cancel_btn);
        finishBtn = (ImageView)findViewById(R.id.finish_btn);
        titleText = (TextView)findViewById(R.id.title);
        labelOne = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);
        countryText = (TextView)findViewById(R.id.country_text);

        oldPwd = (EditText)findViewById(R.id.input_old_pwd);
        newPwd = (EditText)findViewById(R.id.input_new_pwd);
        reNewPwd = (EditText)findViewById(R.id.re_input_new_pwd);
        clearInput = (ImageView)findViewById(R.id.clear_input);
        clearNewPwd = (ImageView)findViewById(R.id.clear_input_1);
        countryArea = (RelativeLayout)findViewById(R.id.country_area);
        pwdArea = (RelativeLayout)findViewById(R.id.pwd_area);
        oldPwdArea = (LinearLayout) findViewById(R.id.old_pwd_area_linear);
        countryCodesByLabel = new HashMap<>();

        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the picker exists only once the country list has loaded
                if (dialogBuilder != null) {
                    dialogBuilder.show();
                }
            }
        });
        countryArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogBuilder != null) {
                    dialogBuilder.show();
                }
            }
        });
        // The clear icon follows whether the field is empty: typing one character shows it, and
        // deleting the last character hides it.
        reNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText = reNewPwd.getText().toString();
                if(inputText.length() > 0){
                    clearInput.setVisibility(View.VISIBLE);
                }else{
                    clearInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText = newPwd.getText().toString();
                if(inputText.length() > 0){
                    clearNewPwd.setVisibility(View.VISIBLE);
                }else{
                    clearNewPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearNewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the newPwd watcher, which hides this clear icon again.
                newPwd.setText("");
            }
        });
        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reNewPwd.setText("");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read for both modes, since both the password and the mobile requests need the
                // device id.
                String deviceId = prefs.get("BC_device_id");
                // The mode is chosen again here by comparing title with the localized
                // password-change string.
                if(title.equals(getResources().getString(R.string.setting_change_pwd))){
                    Analytics.logEvent("SettingsPassword", "tap", "Submit");
                    String newPassword = newPwd.getText().toString().trim();
                    String oldPassword = oldPwd.getText().toString().trim();
                    String reNewPassword = reNewPwd.getText().toString().trim();
                    //empty field check start
                    if(TextUtils.isEmpty(oldPassword)){
                        validator.showError(0, getResources().getString(R.string.setting_change_old_pwd_title));
                        oldPwdValid = false;
                    }else{
                        oldPwdValid = true;
                    }
                    if(TextUtils.isEmpty(newPassword)){
                        validator.showError(0, getResources().getString(R.string.setting_change_new_pwd_title));
                        newPwdValid = false;
                    }else{
                        newPwdValid = true;
                    }
                    if(TextUtils.isEmpty(reNewPassword)){
                        validator.showError(0, getResources().getString(R.string.setting_change_new_re_pwd_title));
                        reNewPwdValid = false;
                    }else{
                        reNewPwdValid = true;
                    }

                    // Two empty fields count as equal here, so emptiness is reported only by the
                    // flags above. With "abc" and "abd", error 1 is recorded and passwordsMatch
                    // becomes false.
                    if(!(newPassword.equals(reNewPassword))){
                        validator.setError(1);
                        passwordsMatch = false;
                    }else{
                        passwordsMatch = true;
                    }

                    //all fields are filled and the new passwords match
                    if(oldPwdValid && newPwdValid && reNewPwdValid && passwordsMatch ) {
                        try {
                            // Each password is encrypted with the stored access token's bytes as
                            // the key, and the result is trimmed. If encryption or the request
                            // throws, the exception is printed, no request is sent and the screen
                            // stays open.
                            String encOldPwd = CryptoUtil.encrypt(prefs.get("BC_Access_token").getBytes(), oldPassword).trim();
                            String encNewPwd = CryptoUtil.encrypt(prefs.get("BC_Access_token").getBytes(), newPassword).trim();
                            String deviceHash = prefs.get("BC_device_hash");
                            ApiClient.getInstance().changePassword(BBC_setting_Update_Activity.this,BBC_setting_Update_Activity.this, deviceHash, deviceId, encOldPwd, encNewPwd, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // The message is read before clear(), so the next tap starts with an empty
                        // validator.
                        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(BBC_setting_Update_Activity.this);
                        alertDialog.setMessage(validator.getMessage());
                        validator.clear();
                        alertDialog.show();
                    }
                }else {
                    Analytics.logEvent("SettingsPhone", "tap", "Submit");
                    // The code is looked up by the visible label. If no label matches, such as
                    // before the country list loads, countryCode is null and is passed to
                    // updateMobile as it is.
                    String countryCode = countryCodesByLabel.get(countryText.getText().toString().trim());
                    // In phone mode the number comes from reNewPwd, untrimmed, not from a separate
                    // phone field.
                    ApiClient.getInstance().updateMobile(BBC_setting_Update_Activity.this, BBC_setting_Update_Activity.this, deviceId, countryCode, reNewPwd.getText().toString(), true);
                }
            }
        });

    }

    public void setupViews(){
        titleText.setText(title);

        if(title.equals(getResources().getString(R.string.setting_change_pwd))){
            Analytics.logScreen("SettingsPassword");
            // Password mode hides the country picker and shows all three password fields.
            countryArea.setVisibility(View.GONE);
            pwdArea.setVisibility(View.VISIBLE);
            oldPwdArea.setVisibility(View.VISIBLE);
            labelOne.setText(getResources().getString(R.string.setting_change_new_pwd_title));
            title2.setText(getResources().getString(R.string.setting_change_new_re_pwd_title));
        }else{
            Analytics.logScreen("SettingsPhone");
            String deviceId = prefs.get("BC_device_id");
            countryArea.setVisibility(View.VISIBLE);
            pwdArea.setVisibility(View.GONE);
            oldPwdArea.setVisibility(View.GONE);
            // Both requests go out one after the other, and their replies can arrive in either
            // order. handleApiResponse copes with this through storedCountryCode.
            ApiClient.getInstance().getCountries(this,this,BBC_Application.getInstance().getLanguage());
            ApiClient.getInstance().fetchMobile(this, this, deviceId, true);
            labelOne.setText(getResources().getString(R.string.filter_type_country_type));
            title2.setText(getResources().getString(R.string.register_phone_number_hint));
        }
    }

    @Override
    public void handleApiResponse(JSONObject response, String url, String code) {
        // Dispatch is on the exact request path; replies for any other path are ignored.
        if(url.equals("/users/countries/list")) {
            try {
                if(response != null && !response.has("error")) {
                    // countries is rebuilt on each reply, but countryCodesByLabel is not cleared,
                    // so a repeated label simply overwrites its earlier code.
                    countries = new ArrayList<>();
                    JSONArray jsonCountries = response.getJSONObject("data").getJSONArray("countries");
                    for (int i = 0; i < jsonCountries.length(); i++) {
                        CountryItem item = new CountryItem();
                        JSONObject country = jsonCountries.getJSONObject(i);
                        item.countryCode = country.getString("country_code");
                        item.phoneCode = country.getString("phone_code");
                        item.countryName = country.getString("country_name");
                        countries.add(item);
                    }
                    countryNames = new String[countries.size()];
                    for (int i = 0; i < countryNames.length; i++) {
                        String name = countries.get(i).countryName;
                        String phoneCode = countries.get(i).phoneCode;
                        // For example, name "Japan" and phone code "81" give "Japan(+81)".
                        String display = name + "(+" + phoneCode + ")";
                        countryNames[i] = display;
                        // The key is the normalized display text, the same form the picker writes
                        // into countryText, so the submit step can look the country code up from
                        // the visible label.
                        countryCodesByLabel.put(MenuItemLoader.normalize(display.trim()), countries.get(i).countryCode);
                    }
                    if (storedCountryCode != null) {
                        // If the mobile reply came first, its saved code is turned into a label
                        // now. findKeyByValue returns null when no label carries that code.
                        countryText.setText((String) findKeyByValue(countryCodesByLabel, storedCountryCode));
                    }
                    // The picker is built only after the map is filled, so any label it writes can
                    // be looked up on submit.
                    showCountryPicker(countryNames);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(url.equals("/users/profile/me/personal/mobile/read")){
            try{
                // The "data" object is required. "user_mobile" is read without a has() check, so
                // if it is missing a JSONException is thrown and printed, after the country label
                // has already been set.
                if(response != null && response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    if (data.has("country_code")) {
                        // The reverse lookup finds a label only if the country list response has
                        // already filled countryCodesByLabel; otherwise the code is kept and the
                        // label is set when the country list arrives.
                        storedCountryCode = data.getString("country_code");
                        countryText.setText((String) findKeyByValue(countryCodesByLabel, storedCountryCode));
                    }
                    reNewPwd.setText(data.getString("user_mobile"));
                    // The numeric input type is applied after the number is filled in, switching
                    // the keyboard for later edits.
                    reNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(url.equals("/users/profile/me/personal/mobile/update")){
            // Like the password branch, a null reply leaves the screen open.
            if(response != null && !response.has("error")){
                finish();
            }
        }else if(url.equals("/users/profile/me/personal/password/update")){
            // As in the mobile branch, an error or null reply keeps the screen open, and only
            // success closes it.
            if(response != null && !response.has("error")) {
                finish();
            }
        }
    }

    /**
     * Scans the keys one by one and returns the first key whose value equals the given one. Order
     * follows the map's iteration order, so if two labels share a code, either may be returned.
     */
    public static Object findKeyByValue(Map map, String value) {
        for (Object o : map.keySet()) {
            // A null value in the map would throw here; countryCodesByLabel values come straight
            // from "country_code" strings.
            if (map.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public void showCountryPicker(final String[] items) {
        // The builder is only configured here and not shown. The country click listeners call
        // show(), and each call to this method replaces the previous builder.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is normalized the same way as the countryCodesByLabel keys, so
                        // the lookup on submit matches.
                        countryText.setText(MenuItemLoader.normalize(items[which]));
                    }
                });

    }
}
