/*
 * Shows the user's coin balance and a list of coin packs, and sells those packs through in-app
 * billing. onCreate requests the pack list and the balance, and every server reply arrives in
 * onApiResponse, which branches on the endpoint path. The pack-list reply builds VirtualCoin
 * objects, starts billing setup and fills the list view. A tap launches the purchase flow, whose
 * result returns through onActivityResult to the purchase listener; that listener consumes the
 * purchase, and once consumed the order is reported to the server. The fields selectedCoin,
 * selectedButton and pendingPurchase carry the tapped pack from the tap to that report.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.util.IabBroadcastReceiver;
import com.seltevex.bbc.bigbigchannel.Helper.util.IabHelper;
import com.seltevex.bbc.bigbigchannel.Helper.util.IabResult;
import com.seltevex.bbc.bigbigchannel.Helper.util.Inventory;
import com.seltevex.bbc.bigbigchannel.Helper.util.Purchase;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;

import adapter.CoinsAdapter;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies as ApiResponseListener and purchases-updated broadcasts as
 * IabBroadcastListener, and both kinds of callback work on the same fields.
 */
public class BBC_MyCoins_Activty extends BaseActivity implements ApiResponseListener, IabBroadcastReceiver.IabBroadcastListener {


    ImageView backButton;
    ImageView faqButton;
    Dialog faqDialog;
    public String logTag = getClass().getSimpleName();
    ListView coinsList;
    List<VirtualCoin> virtualCoins;
    CoinsAdapter coinsAdapter;
    TextView coinBalanceText;
    String deviceId;
    /**
     * Set true by an accepted purchase report and cleared by the next balance reply, so that reply
     * does not request the balance again.
     */
    boolean skipNextRefresh = false;
    /**
     * Besides blocking the screen, whether this dialog is showing tells the consume listener that
     * a consume came from a tap on this screen rather than from an inventory query.
     */
    ProgressDialog progressDialog;
    /**
     * Purchase button of the last tapped row; it is highlighted on tap and reset on failure, on a
     * skipped consume, or after a consume.
     */
    RelativeLayout selectedButton;
    VirtualCoin selectedCoin;
    /**
     * Set just before a fresh purchase is consumed, read by the consume listener for order id and
     * token, and cleared once the server accepts the report.
     */
    Purchase pendingPurchase;

    IabHelper iabHelper;
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                // Only a consume started from the purchase flow finds the dialog showing.
                // Purchases consumed after an inventory query leave it hidden, so they are not
                // reported here, and pendingPurchase, which is null in that case, is never read.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    selectedButton.setBackground(ContextCompat.getDrawable(BBC_MyCoins_Activty.this, R.drawable.bc_button_style_alert_unselected));
                    // Sends the tapped pack's sku with the order id and token; the reply comes
                    // back to onApiResponse under the purchase endpoint.
                    ApiClient.getInstance().submitPurchase(BBC_MyCoins_Activty.this, BBC_MyCoins_Activty.this, selectedCoin.sku, pendingPurchase.getOrderId(), pendingPurchase.getToken(), true);
                }

                Log.d(getClass().getSimpleName(), "consume product result is success");
                Log.d(getClass().getSimpleName(), "onConsume result.isSuccess coins" + result.getMessage());
            }
        }
    };
    IabBroadcastReceiver broadcastReceiver;
    IabHelper.OnInventoryFinishedListener inventoryListener;
    IabHelper.OnPurchaseFinishedListener purchaseFinishedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logScreen("ProfileCoinView");
        setContentView(R.layout.bbc_mycoins_page);
        initViews();
        loadCoinBalance();
    }

    /**
     * Builds views and listeners and requests the pack list. The list stays empty until that reply
     * arrives, so no tap can reach startPurchase before setupIab has created iabHelper.
     */
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.profile_handling));
        deviceId = Config.getValue("BC_device_id");
        faqButton = (ImageView) findViewById(R.id.myIcon_faq);
        coinsList = (ListView) findViewById(R.id.record_diamond_list);
        coinsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter that was built from virtualCoins.
                Analytics.logEvent("ProfileCoinView", "tap", "CoinItem_" + coinsAdapter.getItem(i).iabId);
                selectedButton = (RelativeLayout) view.findViewById(R.id.purchase_btn);
                selectedButton.setBackground(ContextCompat.getDrawable(BBC_MyCoins_Activty.this, R.drawable.bc_button_style_alert_selected));
                startPurchase(coinsAdapter.getItem(i));
            }
        });
        backButton = (ImageView) findViewById(R.id.back_btn);
        coinBalanceText = (TextView) findViewById(R.id.current_count_diamond);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver is non-null only after billing setup succeeded, so it is
                // unregistered only then.
                if (broadcastReceiver != null)
                    unregisterReceiver(broadcastReceiver);
                finish();
            }
        });
        ApiClient.getInstance().fetchVirtualCoins(this, this, Config.getValue("BC_device_id"), true);
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("ProfileCoinView", "tap", "FAQ");
                // faqDialog exists only after an FAQ reply; until then a tap only logs the event.
                if (faqDialog != null) {
                    faqDialog.show();
                }
            }
        });

    }

    /**
     * The balance reply also triggers the FAQ request in onApiResponse.
     */
    public void loadCoinBalance() {
        ApiClient.getInstance().fetchCoinBalance(this, this, Config.getValue("BC_device_id"));
    }

    public void startPurchase(VirtualCoin coin) {
        try {
            Log.d(getClass().getSimpleName(), "itemPostito = " + coin.toString());
            selectedCoin = coin;
            // Request code 10001 comes back in onActivityResult, where iabHelper matches it; the
            // extra payload is empty. If another billing operation is running, the flow does not
            // start and the exception is only printed, so the row keeps its selected background.
            iabHelper.launchPurchaseFlow(this, coin.iabId, 10001, purchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog without showing it; the FAQ button shows it. Each FAQ reply replaces the
     * previous dialog.
     */
    public void showFaqDialog(String url) {
        faqDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        faqDialog.setCancelable(false);
        View v = getLayoutInflater().inflate(R.layout.bbc_api_alert_dialog_web_view, null);
        WebView webView = (WebView) v.findViewById(R.id.alertContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        Button ok_button = (Button) v.findViewById(R.id.dialog_ok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                faqDialog.dismiss();
            }
        });
        faqDialog.setContentView(v);
        Window window = faqDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Setting the width to the display width makes the translucent dialog span the whole
        // screen width.
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    @Override
    public void onApiResponse(JSONObject result, String endpoint, String request) {
        try {
            if (result != null) {
                if (endpoint.equals("/virtual/coins/list")) {
                    if (result.has("data")) {
                        virtualCoins = new ArrayList<>();
                        JSONObject data = result.getJSONObject("data");
                        JSONArray virtual_coins = data.getJSONArray("virtual_coins");
                        // getString throws when a coin lacks any of the eight keys; the loop stops
                        // there, and this reply's billing setup and adapter are skipped.
                        for (int i = 0; i < virtual_coins.length(); i++) {
                            JSONObject coinJSON = virtual_coins.getJSONObject(i);
                            VirtualCoin coin = new VirtualCoin();
                            coin.sku = coinJSON.getString("sku");
                            coin.name = coinJSON.getString("name");
                            coin.imageUrl = coinJSON.getString("image_url");
                            coin.iapId = coinJSON.getString("iap_id");
                            coin.iabId = coinJSON.getString("iab_id");
                            coin.currency = coinJSON.getString("currency");
                            coin.price = coinJSON.getString("price");
                            coin.coinsValue = coinJSON.getString("virtual_coins_value");
                            virtualCoins.add(coin);
                        }
                        // Runs on each pack-list reply, including the refetch after a purchase, so
                        // each reply creates a new helper and new listeners that replace the old
                        // ones.
                        setupIab();
                        coinsAdapter = new CoinsAdapter(this, virtualCoins);
                        coinsList.setDivider(null);
                        coinsList.setAdapter(coinsAdapter);
                    }
                } else if (endpoint.equals("/users/profile/me/coins")) {
                    if (result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        coinBalanceText.setText(data.getString("virtual_coins"));
                        // after a completed purchase the follow-up request is skipped once
                        if (!skipNextRefresh)
                            ApiClient.getInstance().fetchCoinBalance(this, this, deviceId);
                        else
                            skipNextRefresh = false;
                        // An FAQ request follows every balance reply.
                        ApiClient.getInstance().fetchFaqs(this, this, deviceId);
                    }
                } else if (endpoint.equals("/virtual/coins/iab/purchase")) {
                    if (result != null && !result.has("error")) {
                        // After the flag is set, the pack list is fetched again, which rebuilds
                        // the list and reruns billing setup, so inventory is queried once more.
                        skipNextRefresh = true;
                        pendingPurchase = null;
                        ApiClient.getInstance().fetchVirtualCoins(this, this, deviceId, true);
                    }
                } else if (endpoint.equals("/virtual/coins/faqs") && result != null) {
                    try {
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data");
                            String url = data.getString("url");
                            // The URL under data becomes the page loaded in the FAQ web view.
                            showFaqDialog(url);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Before the pack list arrives there is no helper, so results pass only through the first
        // super call.
        if (iabHelper == null) return;

        // handleActivityResult returns true when it recognized the purchase request code and
        // passed the result to purchaseFinishedListener.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(logTag, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Creates the helper and starts setup. On success the setup callback registers the broadcast
     * receiver and queries inventory with inventoryListener; purchase results later reach
     * purchaseFinishedListener.
     */
    public void setupIab() {

        final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(this, base64EncodedPublicKey);

        iabHelper.enableDebugLogging(true);

        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            public void onSetupFinished(IabResult result) {
                Log.d(logTag, "Setup finished.");
                if (!result.isSuccess()) {
                    showIabError("Problem setting up in-app billing: " + result);
                    return;
                }
                // Returns if onDestroy disposed the helper while setup was running.
                if (iabHelper == null) return;

                broadcastReceiver = new IabBroadcastReceiver(BBC_MyCoins_Activty.this);
                // This broadcast reports purchases that changed outside the screen;
                // receivedBroadcast then queries inventory again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(broadcastReceiver, broadcastFilter);
                Log.d(logTag, "Setup successful. Querying inventory.");
                try {
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    showIabError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
        inventoryListener = new IabHelper.OnInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                try {
                    if (iabHelper == null) return;
                    if (result.isFailure()) {
                        showIabError("Failed tgo query inventory: " + result);
                        return;
                    }
                    // Walks the packs in list order and consumes only the first owned purchase
                    // that passes shouldConsume, then returns, since only one async operation may
                    // run at a time. For example, if packs A and B both have owned valid
                    // purchases, only A is consumed now.
                    for (VirtualCoin coin : virtualCoins) {
                        Purchase purchase = inventory.getPurchase(coin.iabId);
                        if ((purchase != null) && shouldConsume(purchase)) {
                            Log.d(logTag, "We have " + coin.iabId + " Consuming it.");
                            try {
                                iabHelper.consumeAsync(inventory.getPurchase(coin.iabId),
                                        consumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                showIabError("Error consuming " + coin.iabId + " Another async operation in progress.");
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        purchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                try {
                    // On failure the sku is logged only when a purchase object came back, and the
                    // row's highlight is cleared.
                    if (result.isFailure()) {
                        if (purchase != null) {
                            Analytics.logEvent("ProfileCoinView", "tap", "CoinItemFailure_" + purchase.getSku());
                        }
                        selectedButton.setBackground(ContextCompat.getDrawable(BBC_MyCoins_Activty.this, R.drawable.bc_button_style_alert_unselected));
                        return;
                    } else {
                        Analytics.logEvent("ProfileCoinView", "tap", "CoinItemSuccess_" + purchase.getSku());
                    }

                    // A successful result with a missing or invalid purchase is not consumed; the
                    // highlight is reset and nothing is sent to the server.
                    if (purchase == null || !shouldConsume(purchase)) {
                        selectedButton.setBackground(ContextCompat.getDrawable(BBC_MyCoins_Activty.this, R.drawable.bc_button_style_alert_unselected));
                        return;
                    }

                    // Showing the dialog marks this consume as coming from a tap, which the
                    // consume listener checks before reporting. Making it non-cancelable keeps the
                    // user from dismissing it and losing that mark.
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    pendingPurchase = purchase;
                    iabHelper.consumeAsync(purchase, consumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // an owned purchase is consumed only when it is valid
    boolean shouldConsume(Purchase purchase) {
        return purchase.isValid();
    }

    @Override
    public void receivedBroadcast() {
        Log.d(logTag, "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d(logTag, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Used for setup, query and consume failures; it logs the text and shows the same text in an
     * alert.
     */
    void showIabError(String message) {
        Log.e(logTag, "**** iab Error: " + message);
        showAlert("Error: " + message);
    }

    void showAlert(String message) {
        AlertDialogBuilder bld = new AlertDialogBuilder(this);
        bld.setMessage(message);
        bld.show();
        Log.d(logTag, "Showing alert dialog: " + message);
    }

    /**
     * Holds one pack as parsed from the pack-list reply, with every field kept as a string; bitmap
     * is not set in this class. toString is used in the tap log.
     */
    public static class VirtualCoin {
        public String sku;
        public String name;
        public String imageUrl;
        public String currency;
        public String coinsValue;
        public String price;
        public String iapId;
        public String iabId;
        public Bitmap bitmap;

        @Override
        public String toString() {
            return "Virtual_Coins{" + "sku='" + sku + '\'' + ", name='" + name + '\'' + ", image_url='" + imageUrl + '\'' + ", currency='" + currency + '\'' + ", virtual_coins_value='" + coinsValue + '\'' + ", price='" + price + '\'' + ", iap_id='" + iapId + '\'' + ", iab_id='" + iabId + '\'' + ", coinsBip=" + bitmap + '}';
        }
    }

    @Override
    public void onBackPressed() {
        // Unregisters the receiver after the default back handling has finished the screen.
        super.onBackPressed();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing and nulling the helper makes the billing callbacks that check iabHelper for
        // null return without acting.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
