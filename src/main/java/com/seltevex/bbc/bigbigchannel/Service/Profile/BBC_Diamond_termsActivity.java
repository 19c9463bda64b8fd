/*
 * Shows a pending diamond redemption for confirmation and lets the user submit it, change the
 * payout method, or leave. onResume reads the redemption by transaction id. The read response
 * fills the amount and payout details into the views, stores the amount and payment method id in
 * fields, then requests the rules page, whose url loads into the web view. Confirm submits those
 * stored fields, and a submit response carrying data closes the screen. Every result arrives
 * through onApiResponse, chosen by request path, and onDestroy asks the server to cancel this
 * device's redemption requests.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import bi.DeviceStore;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Diamond_termsActivity extends BaseActivity implements ApiResponseListener{
    TextView diamondCount,termPayment,chequeValue,changePayment,noPaymentMethod,addressValue,bankNameValue,bankNumberValue,bankAccountNo;
    ImageView backButton;
    RelativeLayout chequeData;
    DeviceStore localPrefs;
    /**
     * The transaction id comes from the intent, and all four are overwritten by the read response;
     * a submit sent before any read response arrives uses whatever these still hold, possibly
     * null.
     */
    String deviceId,redeemTransactionId,redeemAmount,paymentMethodId;
    WebView webView;
    LinearLayout defaultPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("ProfileDiamondRedeemConfirmView");
        setContentView(R.layout.bbc_diamond_payment_activity);
        if(this.getIntent().getExtras() != null){
            // Only read when extras exist; otherwise the id stays null until a response supplies
            // one.
            redeemTransactionId = this.getIntent().getExtras().getString("redeem_transaction_id");
        }
        localPrefs = new DeviceStore(this);
        // This device id goes with every request the screen sends.
        deviceId = localPrefs.getString("BC_device_id");
        backButton = (ImageView) this.findViewById(R.id.back_btn);
        termPayment = (TextView) this.findViewById(R.id.term_payment);
        changePayment = (TextView) this.findViewById(R.id.change_payment_way);

        addressValue = (TextView) this.findViewById(R.id.address_value);
        chequeValue = (TextView) this.findViewById(R.id.cheque_value);
        bankNumberValue = (TextView) this.findViewById(R.id.bank_number_value);
        bankNameValue = (TextView) this.findViewById(R.id.bank_name_value);
        defaultPayment = (LinearLayout) this.findViewById(R.id.default_payment);
        bankAccountNo = (TextView) this.findViewById(R.id.bank_account_no_value);

        chequeData = (RelativeLayout) this.findViewById(R.id.cheque_data);
        webView = (WebView) this.findViewById(R.id.web_content);
        noPaymentMethod = (TextView) this.findViewById(R.id.no_payment_method);

        diamondCount = (TextView) this.findViewById(R.id.diamond_count);

        // JavaScript is enabled so the rules page loaded at the end of the read chain can run its
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        termPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("ProfileDiamondRedeemConfirmView", "tap", "Confirm");
                // Sends the amount, transaction id and payment method id captured by the latest
                // read response.
                ApiClient.getInstance().submitRedeemRequest(BBC_Diamond_termsActivity.this, BBC_Diamond_termsActivity.this, deviceId, redeemAmount,redeemTransactionId,paymentMethodId);
            }
        });

        changePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the current label text with the change-mode string to pick the event
                // name; the label itself is set by the read handler.
                if(changePayment.getText().equals(getString(R.string.profile_change_payment_mode))){
                    Analytics.trackEvent("ProfileDiamondRedeemConfirmView", "tap", "ChangeBankAccount");
                }else{
                    Analytics.trackEvent("ProfileDiamondRedeemConfirmView", "tap", "AddBankAccount");
                }

                Analytics.trackEvent("ProfileDiamondRedeemConfirmView", "tap", "");

                Intent intent = new Intent(BBC_Diamond_termsActivity.this,BBC_New_Diamond_Payment_Activity.class);
                // Passes the current method id to the payment screen; it is null if no read
                // response has arrived yet.
                intent.putExtra("payment_method_id",paymentMethodId);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void cancelRedeemRequests()
    {
        // Called from onDestroy, so this cancel request goes out whenever the screen is destroyed,
        // including after the back button or a successful submit.
        ApiClient.getInstance().cancelRedeemRequest(this,this,deviceId);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRedeemRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading again on every resume refreshes the details after returning from the payment
        // screen, where the method may have been changed.
        loadRedeemRequest();
    }

    private void loadRedeemRequest(){

        ApiClient.getInstance().readRedeemRequest(BBC_Diamond_termsActivity.this,this, deviceId, redeemTransactionId);
    }

    // Dispatches API responses by request path
    @Override
    public void onApiResponse(JSONObject jSONObject, String tag, String extraData) {
        try {
            // A create-request response yields a new transaction id, which is read back at once so
            // the views show that redemption.
            if(tag.equals("/users/profile/me/diamonds/redeem/request")){
                if(jSONObject != null && jSONObject.has("data")){
                    JSONObject objData = jSONObject.getJSONObject("data");
                    redeemTransactionId = objData.getString("redeem_transaction_id");

                    ApiClient.getInstance().readRedeemRequest(BBC_Diamond_termsActivity.this,this, deviceId, redeemTransactionId);
                }
            }
            else if(tag.equals("/users/profile/me/diamonds/redeem/read")){
                if(jSONObject != null && jSONObject.has("data")){
                    JSONObject objData = jSONObject.getJSONObject("data");
                    // getString throws JSONException when a key is missing, which skips the rest
                    // of this branch, including the rules request.
                    redeemTransactionId = objData.getString("redeem_transaction_id");
                    redeemAmount = objData.getString("redeem_amount");
                    paymentMethodId = objData.getString("payment_method_id");
                    diamondCount.setText(getString(R.string.profile_receive_diamond) + objData.getString("redeem_amount"));

                    // Type "1" shows the account block with an edit label; any other value shows
                    // the no-method message and an add label.
                    if( objData.getString("payment_method_type")!=null){
                        if(!objData.getString("payment_method_type").equals("1")){
                            noPaymentMethod.setVisibility(View.VISIBLE);
                            chequeData.setVisibility(View.GONE);
                            changePayment.setText(getString(R.string.bbc_setting_personal_add_payment));
                        }else{
                            changePayment.setText(getString(R.string.bbc_setting_personal_edit_payment));
                            noPaymentMethod.setVisibility(View.GONE);
                            chequeData.setVisibility(View.VISIBLE);

                        }
                    }
                    else{
                        changePayment.setText(getString(R.string.bbc_setting_personal_add_payment));
                        noPaymentMethod.setVisibility(View.VISIBLE);
                        chequeData.setVisibility(View.GONE);
                    }

                    // A non-empty method id overrides the type check above and fills the account
                    // block. Example: type "2" with id "5" first gets the add label, then ends
                    // with the edit label and visible details. Note the bank name goes into
                    // addressValue.
                    if(!TextUtils.isEmpty(paymentMethodId)){
                        changePayment.setText(getString(R.string.bbc_setting_personal_edit_payment));
                        noPaymentMethod.setVisibility(View.GONE);
                        chequeData.setVisibility(View.VISIBLE);
                        chequeValue.setText(objData.getString("bank_account_owner_name"));
                        addressValue.setText(objData.getString("bank_name"));
                        bankAccountNo.setText(objData.getString("bank_account_number"));

                    }
                    // Rules are only fetched after a successful read, so the web view stays blank
                    // if the read fails or lacks data.
                    ApiClient.getInstance().getRedeemRules(BBC_Diamond_termsActivity.this,this, deviceId);

                }

            }
            else if(tag.equals("/users/profile/me/diamonds/redeem/submit")){
                if(jSONObject != null && jSONObject.has("data")){
                    // Any submit response containing data counts as success and closes the screen,
                    // which also runs onDestroy.
                    finish();
                }
            }
            else if(tag.equals("/users/profile/me/diamonds/redeem/rules")){
                // This inner catch stops a malformed rules payload from reaching the outer
                // handler; both catches only print the trace, leaving the web view unchanged.
                try{
                    if(jSONObject != null){
                        if(jSONObject.has("data")){
                            webView.loadUrl(jSONObject.getJSONObject("data").getString("url"));
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }

}
