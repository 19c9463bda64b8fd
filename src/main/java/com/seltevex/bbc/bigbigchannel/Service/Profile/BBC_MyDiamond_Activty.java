/*
 * Shows the user's diamond balance, a paged history of redeem requests, a dialog for redeeming
 * diamonds and a web-page FAQ dialog. Each resume asks the server for the FAQ address and the
 * balance. The balance response stores the minimum redeem amount and then loads the history from
 * the start. Scrolling to the end of the list loads the next page, using the date of the last
 * record received. Every server reply comes back to onApiResponse, which acts on it by service
 * path; a successful redeem opens the terms screen with the new transaction id.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import adapter.RecordAdapter;
import storage.DeviceStore;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to ApiClient as both context and listener, so every request made here
 * is answered in onApiResponse.
 */
public class BBC_MyDiamond_Activty extends BaseActivity implements ApiResponseListener{
    TextView balanceText;
    DeviceStore deviceStore;
    ListView recordList;
    RecordAdapter adapter;
    RelativeLayout exchangeButton;
    ImageView backButton;
    Dialog redeemDialog, faqDialog;
    EditText diamondInput;
    /**
     * Both come as strings from the balance response; minRedeemAmount stays null until that
     * response arrives, and the confirm button checks for that.
     */
    String canRedeem, minRedeemAmount;
    /**
     * Paging cursor for the history: the redeem_date of the last record in the most recent
     * non-empty page.
     */
    String lastRedeemDate = "";
    TextView limitText;
    /**
     * Backing list given to RecordAdapter; history records are added through adapter.add rather
     * than to this list directly.
     */
    List<RedeemRecord> records;
    ImageView faqButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_mydiamond_page);
        Analytics.logScreen("ProfileDiamondView");
        // initList must follow initViews because it uses recordList, which initViews looks up;
        // initViews also creates deviceStore, which onResume and the click handlers read.
        initViews();
        initRedeemDialog();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(adapter != null) {
            adapter.refresh();
        }

        // Its reply builds a new faqDialog on each resume; until that reply arrives the FAQ button
        // does nothing.
        ApiClient.getInstance().getRedeemFaqs(this, this, deviceStore.getValue("BC_device_id"));
        // The balance, whose response holds the minimum redeem amount the confirm button relies
        // on, comes first; its response loads the history from the start.
        ApiClient.getInstance().getDiamondBalance(this, this, deviceStore.getValue("BC_device_id"));
    }

    // An empty date requests the history from the start; otherwise it continues after the last loaded record
    private void loadRecords(boolean refresh){
        String device_id = deviceStore.getValue("BC_device_id");
        ApiClient.getInstance().getRedeemHistory(this, this, device_id, refresh ? "":lastRedeemDate);
    }

    public void initViews(){
        deviceStore = new DeviceStore(this);
        balanceText = (TextView) this.findViewById(R.id.current_count_diamond);
        recordList = (ListView) this.findViewById(R.id.record_diamond_list);
        exchangeButton = (RelativeLayout) this.findViewById(R.id.exchange_diamond_btn);
        backButton = (ImageView) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BBC_MyDiamond_Activty.this.finish();
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                Analytics.logEvent("ProfileDiamondView", "tap", "RedeemDiamond");
                Analytics.logScreen("ProfileDiamondRedeemView");
                redeemDialog.show();
            }
        });

        faqButton = (ImageView) findViewById(R.id.diamond_faq);
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Analytics.logEvent("ProfileDiamondView", "tap", "FAQ");
                if (faqDialog != null) {
                    faqDialog.show();
                }
            }
        });
    }

    public void initList(){
        records = new ArrayList<RedeemRecord>();
        adapter = new RecordAdapter(this, records);
        recordList.setAdapter(adapter);
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getLastVisiblePosition counts header and footer rows, so they are subtracted
                    // to get an adapter index. With one header, ten records and a visible footer,
                    // the position is 11, giving 11 - 1 - 1 = 9, which meets the threshold 10 - 1
                    // = 9 and loads more. With an empty adapter the threshold is -1, so any idle
                    // event requests a page.
                    final int lastItem = recordList.getLastVisiblePosition() - recordList.getHeaderViewsCount() - recordList.getFooterViewsCount();
                    if(lastItem >= adapter.getCount()-1){
                        loadRecords(false);}
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void showFaqDialog(String url){
        faqDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so only the OK button closes it.
        faqDialog.setCancelable(false);
        View faqview = this.getLayoutInflater().inflate(R.layout.bbc_api_alert_dialog_web_view, null);

        WebView alertContent = (WebView)faqview.findViewById(R.id.alertContent);
        alertContent.getSettings().setJavaScriptEnabled(true);
        alertContent.loadUrl(url);
        Button okButton = (Button)faqview.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faqDialog.dismiss();
            }
        });

        faqDialog.setContentView(faqview);
        Window window = faqDialog.getWindow();

        // Sets the dialog window to the full display width so the translucent dialog spans the
        // screen.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    public void initRedeemDialog(){
        redeemDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Unlike the FAQ dialog, this one can be closed with back or by touching outside it.
        redeemDialog.setCancelable(true);
        View view = this.getLayoutInflater().inflate(R.layout.bbc_diamond_dialog, null);

        diamondInput = (EditText)view.findViewById(R.id.no_of_diamond);
        limitText = (TextView)view.findViewById(R.id.limit_text);
        TextView confirmButton = (TextView) view.findViewById(R.id.firm_diamond);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Analytics.logEvent("ProfileDiamondView", "tap", "Confirm");
                // Cleared on every tap so that only the result of this attempt is shown.
                limitText.setVisibility(View.GONE);
                String device_id = deviceStore.getValue("BC_device_id");

                if (!TextUtils.isEmpty(diamondInput.getText().toString())) {
                    // Surrounding spaces are trimmed before parsing; a non-numeric entry shows the
                    // minimum instead.
                    int number;
                    try {
                        // For example, " 150 " parses to 150, while "abc" or a number too large
                        // for an int throws and falls into the catch.
                        number = Integer.valueOf(diamondInput.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        String minDimond = getString(R.string.min_dimon) + " " + minRedeemAmount;
                        limitText.setText(minDimond);
                        limitText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Before the balance response has arrived a valid number does nothing, since
                    // there is no minimum to compare against.
                    if (minRedeemAmount == null) {
                        return;
                    }

                    // With a minimum of "100", an entry of 50 shows the minimum message and an
                    // entry of 150 sends the request.
                    if (number < Integer.valueOf(minRedeemAmount)) {

                        String minDimond = getString(R.string.min_dimon) + " " + minRedeemAmount;
                        limitText.setText(minDimond);
                        limitText.setVisibility(View.VISIBLE);
                    } else {
                        // The reply arrives in onApiResponse under the redeem request path, which
                        // either opens the terms screen or shows the server's error in limitText.
                        ApiClient.getInstance().redeemDiamond(BBC_MyDiamond_Activty.this, BBC_MyDiamond_Activty.this, device_id, diamondInput.getText().toString());

                        limitText.setVisibility(View.GONE);
                    }
                }
                else{

                    // An empty field shows the same minimum message as a value that is too small.
                    String minDimond = getString(R.string.min_dimon) + " " + minRedeemAmount;
                    limitText.setText(minDimond);
                    limitText.setVisibility(View.VISIBLE);
                }


            }
        });
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_diamond);
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                Analytics.logEvent("ProfileDiamondView", "tap", "Cancel");
                // Hiding the message here lets the dialog reopen without a stale warning.
                redeemDialog.dismiss();
                limitText.setVisibility(View.GONE);

            }

        });
        redeemDialog.setContentView(view);

        Window window = redeemDialog.getWindow();

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    /**
     * Picks the handler by comparing service with each endpoint path. A missing key throws
     * JSONException, which the outer catch prints and ignores, so any changes made before the
     * throw stay in place.
     */
    @Override
    public void onApiResponse(JSONObject result, String service, String method) {
        try{

            if(service.equals("/users/profile/me/diamonds/redeem/history/list")){
                if(result != null && result.has("data")){
                    // Each page is appended through adapter.add; nothing in this method clears
                    // records from earlier pages.
                    JSONArray transactions = result.getJSONObject("data").getJSONArray("transactions");

                    for(int i = 0; i < transactions.length(); i ++){
                        // If a transaction lacks one of these keys, the records before it stay
                        // added but lastRedeemDate is not updated, so the next scroll requests the
                        // same page again.
                        JSONObject object = transactions.getJSONObject(i);
                        RedeemRecord record = new RedeemRecord();
                        record.date = object.getString("redeem_date");
                        record.amount = object.getString("redeem_amount");
                        record.status = object.getString("redeem_status");
                        adapter.add(record);

                        // The cursor changes only when the page has at least one record, so an
                        // empty page leaves it as it was.
                        if(i == transactions.length() - 1){

                            lastRedeemDate = record.date;
                        }
                    }

                }
            }

            else if(service.equals("/users/profile/me/diamonds/redeem/request")){
                if(result != null){
                    // A reply with data carries the new transaction id; any other reply is
                    // expected to hold error.message, which is shown inside the redeem dialog.
                    if(result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        Intent intent = new Intent(this, BBC_Diamond_termsActivity.class);
                        intent.putExtra("redeem_transaction_id", data.getString("redeem_transaction_id"));
                        startActivity(intent);
                    }else{

                        limitText.setText(result.getJSONObject("error").getString("message"));
                        limitText.setVisibility(View.VISIBLE);
                    }
                }
            }else if(service.equals("/users/profile/me/diamonds")){
                if(result != null && result.has("data")){
                    // The full balance is also put in the dialog's input, so the dialog opens
                    // already filled with the whole balance.
                    balanceText.setText(result.getJSONObject("data").getString("diamonds"));
                    diamondInput.setText(result.getJSONObject("data").getString("diamonds"));
                    canRedeem = result.getJSONObject("data").getString("can_redeem");
                    minRedeemAmount = result.getJSONObject("data").getString("min_diamonds_redeem_amount");
                    // The history is requested only after the balance reply, so the list stays
                    // empty if that reply has no data.
                    loadRecords(true);
                }
            }else if(service.equals("/users/profile/me/diamonds/redeem/faqs")){
                if(result != null){

                    // JSON errors in the FAQ reply are caught and printed here, before they reach
                    // the outer catch.
                    try{
                        if(result.has("data")){
                            String url = result.getJSONObject("data").getString("url");
                            showFaqDialog(url);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the three strings copied from one history transaction, which RecordAdapter then
     * displays.
     */
    public class RedeemRecord{
        public String date;
        public String amount;
        public String status;
    }
}
