/*
 * Drives a one-click-buy overlay that is placed in an ad placeholder view. display adds the
 * product page and fetches the item JSON. initMainPageUI fills the page and starts an idle timer.
 * The Buy button brings up a phone-number page, and sendSMS or checkNumberSaved then post a
 * request whose reply shows a result dialog or an error line. Network callbacks hand their view
 * work back through runOnUiThread or mHandler. mState records which page is up, mItemId and
 * productName carry data from the product fetch into later requests, and time is shared between
 * the focus listener and the timer task.
 */
package com.cydara.media.oneclickbuy.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.oneclickbuy.model.Errors;
import com.cydara.media.oneclickbuy.model.OneClickBuyUrl;
import com.cydara.media.oneclickbuy.model.ReceiptItemResponse;
import com.cydara.media.util.OkHttpTool;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewController so the main page can be handed out through getContainerView, and
 * OnFocusChangeListener so a focus change on any control counts as activity and resets the idle
 * counter.
 */
public class OneClickBuyUIController implements ViewController, View.OnFocusChangeListener {

    private static final String TAG = OneClickBuyUIController.class.getCanonicalName();

    /**
     * Idle limit in milliseconds: 1000 * 60 * 15 = 900000, which is fifteen minutes or 900 ticks
     * of OCBTimerTask, since each tick adds 1000 to time.
     */
    public final static int INTERVAL = 1000 * 60 * 15;

    /**
     * IDEL holds before anything is shown and after closing. MAIN holds while the product page is
     * up, SMS while the number page is open, and DIALOG while a success dialog is up. closeDialog
     * and closeProductInfoPage move back down this list.
     */
    public enum State{IDEL, MAIN, SMS, DIALOG}

    private State mState = State.IDEL;

    /**
     * Main product page. It is inflated once in init and is added to or removed from adPlaceHolder
     * as pages open and close.
     */
    private View mMainController;
    /**
     * Number-entry page, layered over the main page. In this class it and smsDialogLayout are
     * added and removed together.
     */
    private View mSMSController;

    private TextView itemName;
    private TextView itemPrice;
    private TextView itemDiscountedPrice;
    private TextView itemDeliveryMethods;
    private TextView itemDeliveryDate;
    private TextView itemSummary;
    private ImageView itemImage;
    private Button buyBtn;
    private Button cancelBtn;
    private Button sendBtn;
    private ImageView backIV;
    private EditText numEditText;
    private TextView smsDialogError;
    private LayoutInflater inflater;
    /**
     * Root of the dialog layout. It holds the loading spinner as well as the result dialog,
     * smsDialog, so it is made visible during a request while smsDialog itself stays gone.
     */
    private View smsDialogLayout;
    private LinearLayout smsDialog;
    private ImageView smsDialogIcon;
    private TextView smsDialogTitle;
    private TextView smsDialogMessage;
    private TextView smsDialogInformation;
    private Button smsDialogClose;
    private ViewGroup adPlaceHolder;

    /**
     * Template whose [[bbsItemNo]] marker is replaced by mItemId to build redirect_info. It must
     * be set before sendSMS or checkNumberSaved, because String.replace called on a null receiver
     * throws.
     */
    private String mScanUrl;
    private String mVerifiedMobileNumber;
    /**
     * Endpoint for the SMS POST in sendSMS.
     */
    private String mSMSApiUrl;
    /**
     * Endpoint for the POST in checkNumberSaved.
     */
    private String mRemoteAppApiUrl;
    /**
     * Item id from the last parsed product response. It stays null until a fetch succeeds and is
     * sent with every listener event.
     */
    private String mItemId;

    private ProgressBar mLoadingProgress;
    /**
     * Holds whichever POST was started last, SMS or remote-app. A new request overwrites the
     * reference, so onDestroy cancels only the latest one.
     */
    private Call mSendSMSCall;

    /**
     * creative_id, order_id and advertiser_id default to "0" until set and go out with each
     * listener event through their getters.
     */
    private String creative_id = "0";
    private String order_id = "0";
    private String advertiser_id = "0";
    private String rdid = "0";
    private String ecid = "0";
    private String device_id = "";
    /**
     * Sent as a request header on both POSTs. It is empty unless setUserToken was called.
     */
    private String userToken = "";
    private String tag = "";
    private String assetPath = "";
    /**
     * Filled from the item name in initMainPageUI and sent as product_name in both POSTs. It stays
     * empty until a product page has been filled.
     */
    private String productName = "";
    private Timer timer;
    private OCBTimerTask timertask;
    /**
     * Milliseconds counted since the last focus change. A focus change sets it to 0. Once the idle
     * timeout fires it is set to -1, and OCBTimerTask stops adding to it until the next focus
     * change.
     */
    private int time;
    /**
     * Ten-second auto-close countdown shown after a successful request. Each success path cancels
     * any earlier countdown before starting a new one, so at most one runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set true only when a request succeeds, and reset to false at the start of sendSMS.
     * closeDialog reads it to choose between closing the whole overlay and hiding just the dialog.
     */
    private boolean isSuccess = false;
    private Activity mActivity;
    private ViewController.ViewEventListener viewEventListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller,
     * and network callbacks post their view work here. A Message whose obj is a
     * ReceiptItemResponse fills the main page, just as a successful getProductInfo reply does.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.obj != null) {
                ReceiptItemResponse item = (ReceiptItemResponse) msg.obj;
                initMainPageUI(item);
            }
        }
    };

    /**
     * Events sent to the ViewEventListener. Each call carries the creative id, order id,
     * advertiser id, item id and asset path, and SEND_REMOTE_SUCCESS also carries the returned URL
     * and the device id.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        SHOW_OCB,
        HIDE_OCB,
        SHOW_SMS,
        SEND_SMS,
        SEND_SMS_SUCCESS,
        SEND_SMS_FAIL,
        HIDE_SMS,
        OCB_SUCCESS,
        OCB_FAIL,
        SEND_REMOTE_SUCCESS
    }

    /**
     * Inflates every page during construction, so the views exist before any network reply
     * arrives. adPlaceHolder, the URLs and the ids still have to be set through the setters.
     */
    public OneClickBuyUIController(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * Registered in init on six controls (Buy, Cancel, the number field, Send, Back and the dialog
     * close button), so focus movement on any page resets the idle counter.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "VIEW:" + v  +" hasFocus" + hasFocus);
        // Any focus change restarts the idle timeout
        time = 0;
    }


    /**
     * Each layout is inflated with a null parent, so it can be attached to adPlaceHolder later.
     * Child views are looked up once, and the click and focus listeners are wired here.
     */
    private void init() {
        mMainController = LayoutInflater.from(mActivity).inflate(R.layout.ocb_main, null, false);
        itemImage = mMainController.findViewById(R.id.item_image);
        itemName = mMainController.findViewById(R.id.name);
        itemPrice = mMainController.findViewById(R.id.price);
        itemDiscountedPrice = mMainController.findViewById(R.id.discounted_price);
        itemDeliveryMethods = mMainController.findViewById(R.id.delivery_methods_value);
        itemDeliveryDate = mMainController.findViewById(R.id.delivery_date_value);
        itemSummary = mMainController.findViewById(R.id.summary);
        buyBtn = mMainController.findViewById(R.id.buy);
        cancelBtn = mMainController.findViewById(R.id.cancel);
        mSMSController = LayoutInflater.from(mActivity).inflate(R.layout.ocb_sms, null, false);
        sendBtn = mSMSController.findViewById(R.id.send);
        backIV = mSMSController.findViewById(R.id.back);
        numEditText = mSMSController.findViewById(R.id.sms_num);
        smsDialogError = mSMSController.findViewById(R.id.error);
        smsDialogLayout = LayoutInflater.from(mActivity).inflate(R.layout.ocb_dialog, null, false);
        smsDialog = smsDialogLayout.findViewById(R.id.sms_dialog);
        smsDialogIcon = smsDialogLayout.findViewById(R.id.sms_dialog_icon);
        smsDialogTitle = smsDialogLayout.findViewById(R.id.sms_dialog_title);
        smsDialogMessage = smsDialogLayout.findViewById(R.id.sms_dialog_message);
        smsDialogInformation = smsDialogLayout.findViewById(R.id.sms_dialog_information);
        smsDialogClose = smsDialogLayout.findViewById(R.id.sms_dialog_close);
        mLoadingProgress = smsDialogLayout.findViewById(R.id.loading);

        // Keeps the on-screen keyboard from opening when the number field gains focus. API 21 and
        // later call the public method directly. Older versions try it through reflection, and any
        // failure there is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            numEditText.setShowSoftInputOnFocus(false);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(numEditText, new Object[]{false});
            } catch (Exception localException) {
            }
        }

        // Buy stays disabled until initMainPageUI has filled the page, so the SMS page cannot open
        // before an item has been loaded.
        buyBtn.setEnabled(false);
        // Moves focus from the main buttons to the number page first. The view additions and the
        // switch to SMS are then posted, so they run on mHandler's thread after this click handler
        // returns.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.d(TAG, "onClick " + arg0);
                // The main buttons lose focusability so focus cannot move back to controls on the
                // page underneath.
                buyBtn.setFocusable(false);
                cancelBtn.setFocusable(false);
                numEditText.setFocusable(true);
                sendBtn.setFocusable(true);
                backIV.setFocusable(true);
                numEditText.requestFocus();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mState = State.SMS;
                        adPlaceHolder.addView(mSMSController);
                        adPlaceHolder.addView(smsDialogLayout);
                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_SMS, getCreativeId(), getOrderId(),
                                    getAdvertiserId(), mItemId, getAssetPath());
                        }
                    }
                });
            }
        });
        // Cancel closes all layers, not just the main page.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.d(TAG, "onClick " + arg0);
                closeProductInfoPage();
            }
        });
        // Validation happens inside sendSMS. SEND_SMS is reported after every click, including
        // clicks where sendSMS rejected the number and returned early.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (numEditText != null) {
                    sendSMS(numEditText.getText().toString());
                }
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_SMS, getCreativeId(), getOrderId(),
                            getAdvertiserId(), mItemId, getAssetPath());
                }
            }
        });
        backIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                closeSMSPage();
            }
        });
        smsDialogClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                closeDialog();
            }
        });
        // All six controls share this listener, so focus movement anywhere keeps the overlay from
        // timing out.
        buyBtn.setOnFocusChangeListener(this);
        cancelBtn.setOnFocusChangeListener(this);
        numEditText.setOnFocusChangeListener(this);
        sendBtn.setOnFocusChangeListener(this);
        backIV.setOnFocusChangeListener(this);
        smsDialogClose.setOnFocusChangeListener(this);
    }

    /**
     * display skips adding the page when this is null. The Buy click and checkNumberSaved call
     * addView on it without a check, so it must be set before either runs.
     */
    public void setAdPlaceHolder(ViewGroup adPlaceHolder) {
        this.adPlaceHolder = adPlaceHolder;
    }

    public void setSMSApiUrl(String apiUrl) {
        mSMSApiUrl = apiUrl;
    }

    public void setRemoteAppApiUrl(String apiUrl) {
        mRemoteAppApiUrl = apiUrl;
    }


    public String getScanUrl() {
        return mScanUrl;
    }

    public void setScanUrl(String url) {
        mScanUrl = url;
    }

    public void setVerifiedMobileNumber(String number) {
        mVerifiedMobileNumber = number;
    }

    public String getCreativeId() {
        return creative_id;
    }

    public void setCreativeId(String id) {
        this.creative_id = id;
    }

    public String getOrderId() {
        return order_id;
    }

    public void setOrderId(String id) {
        this.order_id = id;
    }

    public String getAdvertiserId() {
        return advertiser_id;
    }

    public void setAdvertiserId(String id) {
        this.advertiser_id = id;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String id) {
        this.rdid = id;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String id) {
        this.ecid = id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String id) {
        this.userToken = id;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String id) {
        this.device_id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Resets the placeholder's scale to 1 and attaches the main page at once. The page is filled
     * only when the reply arrives, and Buy stays disabled until then.
     */
    public void display(final String url) {
        if (adPlaceHolder != null) {
            adPlaceHolder.setScaleX(1.0f);
            adPlaceHolder.setScaleY(1.0f);
            adPlaceHolder.addView(getContainerView());
        }
        getProductInfo(url);
    }

    /**
     * Issues a GET with no extra headers. A network failure reports OCB_FAIL. A reply that is
     * unsuccessful or has no body does nothing. A successful reply is parsed with Gson, its item
     * id is stored, SHOW_OCB is reported on the callback thread, and the page is filled on the UI
     * thread.
     */
    public void getProductInfo(String url) {
        OkHttpTool.get(url, Headers.of(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getProductInfo onFailure:");
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.OCB_FAIL, getCreativeId(), getOrderId(),
                            getAdvertiserId(), mItemId, getAssetPath());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "getProductInfo onResponse:" + response);
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(TAG, "response.body()" + response.body().toString());
                    // body().string() consumes the body, so the response can be read only once
                    // here. The log line above prints the body object, not its text.
                    final ReceiptItemResponse item = new Gson().fromJson(response.body().string(), new TypeToken<ReceiptItemResponse>() {
                    }.getType());
                    // A null parse leaves mItemId at its earlier value. SHOW_OCB is still reported
                    // and initMainPageUI still runs, but then it only sets mState to MAIN.
                    if (item != null) {
                        mItemId = item.getItemId();
                    }
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_OCB, getCreativeId(), getOrderId(),
                                getAdvertiserId(), mItemId, getAssetPath());
                    }
                    // The UI update is skipped when the activity is destroyed or finishing, and
                    // the page then stays unfilled with Buy disabled.
                    if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMainPageUI(item);
                            };
                        });
                    }
                }
            }
        });
    }

    public State getState() {
        return mState;
    }

    public boolean isFocusedForBuyBtn() {
        return (buyBtn != null) ? buyBtn.isFocused() : false;
    }

    /**
     * Stops the idle timer and the countdown, then detaches all three layers. ViewGroup.removeView
     * does nothing for a view that is not a child, so this can be called from any state. HIDE_OCB
     * is reported even if nothing was attached.
     */
    public void closeProductInfoPage() {
        mState = State.IDEL;
        cancelTimers();
        if (adPlaceHolder != null) {
            adPlaceHolder.removeView(mMainController);
            adPlaceHolder.removeView(mSMSController);
            adPlaceHolder.removeView(smsDialogLayout);
        }
        if (viewEventListener != null) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE_OCB, getCreativeId(), getOrderId(),
                    getAdvertiserId(), mItemId, getAssetPath());
        }
    }

    /**
     * Reverses the Buy click. The number-page controls lose focusability, Buy and Cancel regain
     * it, and Buy takes focus. mState returns to MAIN only when adPlaceHolder is set, but HIDE_SMS
     * is reported either way.
     */
    public void closeSMSPage() {
        numEditText.setFocusable(false);
        sendBtn.setFocusable(false);
        backIV.setFocusable(false);
        buyBtn.setEnabled(true);
        buyBtn.setFocusable(true);
        cancelBtn.setFocusable(true);
        buyBtn.requestFocus();
        if (adPlaceHolder != null) {
            adPlaceHolder.removeView(mSMSController);
            adPlaceHolder.removeView(smsDialogLayout);
            mState = State.MAIN;
        }
        if (viewEventListener != null) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE_SMS, getCreativeId(), getOrderId(),
                    getAdvertiserId(), mItemId, getAssetPath());
        }
    }

    /**
     * After a success, the close button or the end of the countdown closes the whole overlay.
     * Otherwise only the dialog layer is hidden, and focus returns to the number field so another
     * number can be tried.
     */
    public void closeDialog() {
        if (isSuccess) {
            closeProductInfoPage();
        } else {
            smsDialogClose.setFocusable(false);
            smsDialogLayout.setVisibility(View.GONE);
            numEditText.setFocusable(true);
            sendBtn.setFocusable(true);
            backIV.setFocusable(true);
            numEditText.requestFocus();
            mState = State.SMS;
        }
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    /**
     * These ViewController members return null or have empty bodies. The only view this controller
     * hands out is the main page, through getContainerView.
     */
    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getContainerView() {
        return mMainController;
    }

    @Override
    public View getViewById(int viewId) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... args) {

    }

    /**
     * Fills the main page and starts the idle timer. mState becomes MAIN first, even when the item
     * is null or the activity is destroyed, and in that case nothing else happens. getName,
     * getPrice and getSummary are dereferenced without checks, so they must be non-null.
     */
    private void initMainPageUI(ReceiptItemResponse item) {
        mState = State.MAIN;
        if (item != null && mActivity != null && !mActivity.isDestroyed()) {
            // Only the first image is loaded. Memory and disk caching are both turned off, so
            // every fill downloads it again.
            if (item.getImages() != null && item.getImages().size() > 0) {
                RequestOptions options = new RequestOptions();
                options.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mActivity)
                        .asBitmap()
                        .load(item.getImages().get(0))
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        })
                        .into(itemImage);
            }
            productName = item.getName().getZhHant();
            itemName.setText(item.getName().getZhHant());
            // itemDiscountedPrice always shows the full amount, struck through. Example: amount
            // 100 with discounted price 80 puts 80 in itemPrice and leaves the struck 100 visible.
            // A discounted price of 0 puts 100 in itemPrice and hides the struck line.
            itemDiscountedPrice.setText(mActivity.getResources().getString(R.string.price_title, String.valueOf(item.getPrice().getAmount())));
            itemDiscountedPrice.setPaintFlags(itemDiscountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if(item.getDiscountedPrice() > 0) {
                itemPrice.setText(mActivity.getResources().getString(R.string.price_title, String.valueOf(item.getDiscountedPrice())));
                itemDiscountedPrice.setVisibility(View.VISIBLE);
            } else {
                itemPrice.setText(mActivity.getResources().getString(R.string.price_title, String.valueOf(item.getPrice().getAmount())));
                itemDiscountedPrice.setVisibility(View.GONE);
            }
            // Only the first delivery method is shown. With none, the view keeps whatever text it
            // had before.
            if (item.getDeliveryMethods() != null && item.getDeliveryMethods().size() > 0) {
                itemDeliveryMethods.setText(item.getDeliveryMethods().get(0).getName().getZhHant());
            }
            if (item.getSupplier() != null) {
                itemDeliveryDate.setText(mActivity.getResources().getString(R.string.delivery_date_value, item.getSupplier().getDeliveryDate()));
            }
            itemSummary.setText(item.getSummary().getZhHant());
            // Enabling Buy here is what unlocks the SMS page. requestFocus fires onFocusChange
            // when focus actually moves, which sets time to 0, so counting starts fresh.
            buyBtn.setEnabled(true);
            buyBtn.setFocusable(true);
            cancelBtn.setFocusable(true);
            buyBtn.requestFocus();
            // A new Timer is created on each fill, and the previous task is cancelled before the
            // new one is scheduled. The first tick comes one second after scheduling and later
            // ticks follow every second.
            timer = new Timer();
            if (timertask != null) {
                timertask.cancel();
            }
            timertask = new OCBTimerTask();
            timer.schedule(timertask, 1000, 1000);
        }
    }

    // Closes the product page once INTERVAL ms pass without a focus change
    class OCBTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so the close is handed to the UI thread. Example:
         * with no focus change, time reaches 900000 after 900 ticks. The 901st tick sets time to
         * -1 and closes the page, and later ticks skip counting because time is negative.
         */
        public void run() {
            if (time >= OneClickBuyUIController.INTERVAL) {
                // -1 marks the timeout as fired, so this branch cannot close the page a second
                // time before a focus change.
                time = -1;
                if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProductInfoPage();
                        }
                    });
                }
                return;
            }
            if (time >= 0) {
                System.err.println("time" + time);
                time += 1000;
            }
        }
    }

    /**
     * Validates the number, shows the loading layer, then POSTs an SMS record holding the number
     * and item details. The reply is handled on mHandler's thread. A body containing "success"
     * opens the success dialog and a ten-second countdown, a body containing "errors" shows an
     * error line, and any other body only hides the spinner.
     */
    public void sendSMS(String num) {
        Log.d(TAG, "sendSMS" + num);
        // Cleared first, so a dialog close after a failed attempt only hides the dialog.
        isSuccess = false;
        // Accepts exactly eight characters whose first is a digit from 4 to 9. Example: "91234567"
        // passes, "31234567" fails checkNum, and "9123456" fails the length test. Every rejection
        // shows the same error line and sends nothing.
        if (TextUtils.isEmpty(num) || num.length() != 8 || !checkNum(num)) {
            if (smsDialogError != null) {
                smsDialogError.setText(mActivity.getResources().getString(R.string.ocb_sms_num_error));
                smsDialogError.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
        // The dialog layer is shown for its spinner. The result dialog, the error line and the
        // countdown text stay hidden until the reply arrives.
        if (smsDialogLayout != null) {
            smsDialogLayout.setVisibility(View.VISIBLE);
        }
        if (smsDialog != null) {
            smsDialog.setVisibility(View.GONE);
        }
        if (smsDialogError != null) {
            smsDialogError.setVisibility(View.GONE);
        }
        if (smsDialogInformation != null) {
            smsDialogInformation.setVisibility(View.GONE);
        }
        // Sends "zh-HK" when the default language is "zh" or empty, and "en" for every other
        // language.
        String locale = "en";
        if (TextUtils.isEmpty(Locale.getDefault().getLanguage()) || Locale.getDefault().getLanguage().equals("zh")) {
            locale = "zh-HK";
        }
        JSONObject jsonBody = new JSONObject();
        try
        {
            JSONObject one_click_buy_sms_receipt_info = new JSONObject();
            // The area code is fixed, so only the local number comes from the user.
            one_click_buy_sms_receipt_info.put("area_code", "852");
            one_click_buy_sms_receipt_info.put("mobile_number", num);
            one_click_buy_sms_receipt_info.put("locale", locale);
            one_click_buy_sms_receipt_info.put("item_id", mItemId);
            one_click_buy_sms_receipt_info.put("product_name", productName);
            // Needs mScanUrl and mItemId to be set. String.replace throws when either one is null.
            one_click_buy_sms_receipt_info.put("redirect_info", mScanUrl.replace("[[bbsItemNo]]", mItemId));
            jsonBody.put("one_click_buy_sms_record", one_click_buy_sms_receipt_info);
        }
        catch (JSONException e)
        {
            // The exception is only printed, so the request still goes out with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        // Both POSTs send the same two headers: a fixed client token and the current userToken.
        headers.put("Tvb-Boss-Client-Token", "YOUR_CLIENT_TOKEN");
        headers.put("Tvb-Boss-User-Token", getUserToken());
        // The call is kept so onDestroy can cancel it if teardown happens mid-request.
        mSendSMSCall = OkHttpTool.post(mSMSApiUrl, jsonBody.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on its own thread: the views change on the controller's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingProgress != null) {
                            mLoadingProgress.setVisibility(View.GONE);
                        }
                        if (smsDialogError != null) {
                            smsDialogError.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_fail_network));
                            smsDialogError.setVisibility(View.VISIBLE);
                        }

                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_SMS_FAIL, getCreativeId(), getOrderId(),
                                    getAdvertiserId(), mItemId, getAssetPath());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx or bodiless replies close any body and reuse onFailure. The user then
                // sees the network-failure text and SEND_SMS_FAIL is reported.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on the callback thread and only the resulting string is
                    // posted to mHandler.
                    final String result = response.body().string();
                    Log.e("I/Ads", "sendSMS onResponse" + result);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingProgress != null) {
                                mLoadingProgress.setVisibility(View.GONE);
                            }
                            // Success is a plain substring test on the raw body. It is checked
                            // before "errors", so a body containing both words counts as success.
                            if (!TextUtils.isEmpty(result) && result.contains("success")) {
                                isSuccess = true;
                                mState = State.DIALOG;
                                // The number-page controls lose focusability, so focus stays on
                                // the dialog's close button.
                                numEditText.setFocusable(false);
                                sendBtn.setFocusable(false);
                                backIV.setFocusable(false);
                                if (smsDialog != null) {
                                    smsDialog.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogTitle != null) {
                                    smsDialogTitle.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogMessage != null) {
                                    smsDialogMessage.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_sms_message));
                                    smsDialogMessage.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogClose != null) {
                                    smsDialogClose.setFocusable(true);
                                    smsDialogClose.requestFocus();
                                    smsDialogClose.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_button));
                                }
                                if (smsDialogInformation != null) {
                                    smsDialogInformation.setVisibility(View.VISIBLE);
                                }

                                if (viewEventListener != null) {
                                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_SMS_SUCCESS, getCreativeId(), getOrderId(),
                                            getAdvertiserId(), mItemId, getAssetPath());
                                }

                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // Runs ten seconds and ticks every 100 ms. The shown count is the
                                // whole seconds left, rounded down, and never less than 1 before
                                // onFinish. Example: 9950 ms shows 9, 1500 shows 1, and 950 shows
                                // 1. onFinish then shows 0 and calls closeDialog, which closes the
                                // overlay because isSuccess is true.
                                countDownTimer = new CountDownTimer(10 * 1000, 100) {
                                    public void onTick(long millisUntilFinished) {
                                        Log.d(TAG, "millisUntilFinished" + millisUntilFinished);
                                        int time = (millisUntilFinished < 1000) ? 1 :(int)(millisUntilFinished / 1000);
                                        smsDialogInformation.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_information, time));
                                    }
                                    public void onFinish() {
                                        smsDialogInformation.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_information, 0));
                                        closeDialog();
                                    }
                                }.start();
                            } else if (!TextUtils.isEmpty(result) && result.contains("errors")) {
                                try {
                                    Errors errors = new Gson().fromJson(result, new TypeToken<Errors>(){}.getType());
                                    if (smsDialogError != null) {
                                        if (errors != null && errors.getErrors() != null
                                                && errors.getErrors().getCode().equals("20111405")) {
                                            smsDialogError.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_fail_exceeded_daily_quota));
                                        } else {
                                            smsDialogError.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_fail_network));
                                        }
                                        smsDialogError.setVisibility(View.VISIBLE);
                                    }
                                    if (viewEventListener != null) {
                                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_SMS_FAIL, getCreativeId(), getOrderId(),
                                                getAdvertiserId(), mItemId, getAssetPath());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the remote-app endpoint for a link for this device instead of an SMS. It uses the
     * device_id parameter, not the field. It adds views directly, so it must run on the UI thread
     * with adPlaceHolder set and with the SMS page not already attached, since addView throws for
     * a view that already has a parent.
     */
    public void checkNumberSaved(final String device_id) {
        Log.d(TAG, "device_id:" + device_id);
        if (buyBtn != null) {
            buyBtn.setEnabled(false);
        }
        buyBtn.setFocusable(false);
        cancelBtn.setFocusable(false);
        // The SMS page is attached but hidden, so the fallback paths only need to make it visible.
        mSMSController.setVisibility(View.GONE);
        adPlaceHolder.addView(mSMSController);
        adPlaceHolder.addView(smsDialogLayout);
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
        if (smsDialogLayout != null) {
            smsDialogLayout.setVisibility(View.GONE);
        }
        if (smsDialog != null) {
            smsDialog.setVisibility(View.GONE);
        }
        if (smsDialogError != null) {
            smsDialogError.setVisibility(View.GONE);
        }
        if (smsDialogInformation != null) {
            smsDialogInformation.setVisibility(View.GONE);
        }
        JSONObject jsonBody = new JSONObject();
        try
        {
            JSONObject one_click_buy_url_receipt_info = new JSONObject();
            one_click_buy_url_receipt_info.put("device_id", device_id);
            one_click_buy_url_receipt_info.put("item_id", mItemId);
            one_click_buy_url_receipt_info.put("product_name", productName);
            one_click_buy_url_receipt_info.put("redirect_info", mScanUrl.replace("[[bbsItemNo]]", mItemId));
            jsonBody.put("one_click_buy_url_record", one_click_buy_url_receipt_info);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Tvb-Boss-Client-Token", "YOUR_CLIENT_TOKEN");
        headers.put("Tvb-Boss-User-Token", getUserToken());
        mSendSMSCall = OkHttpTool.post(mRemoteAppApiUrl, jsonBody.toString(), headers, new Callback() {
            // Falls back to the number page. Focus moves to the number field, mState becomes SMS
            // and SHOW_SMS is reported, the same outcome as a Buy click.
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingProgress != null) {
                            mLoadingProgress.setVisibility(View.GONE);
                        }
                        buyBtn.setFocusable(false);
                        cancelBtn.setFocusable(false);
                        numEditText.setFocusable(true);
                        sendBtn.setFocusable(true);
                        backIV.setFocusable(true);
                        numEditText.requestFocus();
                        mState = State.SMS;
                        mSMSController.setVisibility(View.VISIBLE);
                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_SMS, getCreativeId(), getOrderId(),
                                    getAdvertiserId(), mItemId, getAssetPath());
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx or bodiless replies close any body and take the same fallback to the SMS
                // page as a network failure.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    final String result = response.body().string();
                    Log.e("I/Ads", "checkNumberSaved onResponse" + result);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingProgress != null) {
                                mLoadingProgress.setVisibility(View.GONE);
                            }
                            // A body containing "url" takes the success path, and its URL is
                            // parsed and forwarded with SEND_REMOTE_SUCCESS. A body containing
                            // neither "url" nor "errors" only hides the spinner, and the SMS page
                            // stays hidden.
                            if (!TextUtils.isEmpty(result) && result.contains("url")) {
                                final OneClickBuyUrl urlResult = new Gson().fromJson(result, new TypeToken<OneClickBuyUrl>() {
                                }.getType());
                                Log.e("I/Ads", "checkNumberSaved onResponse" + urlResult.getOneClickBuyUrl().getUrl());
                                isSuccess = true;
                                mState = State.DIALOG;
                                numEditText.setFocusable(false);
                                sendBtn.setFocusable(false);
                                backIV.setFocusable(false);
                                // Unlike in sendSMS, this path has to make smsDialogLayout visible
                                // itself, because checkNumberSaved left it gone while waiting.
                                if (smsDialogLayout != null) {
                                    smsDialogLayout.setVisibility(View.VISIBLE);
                                }
                                if (smsDialog != null) {
                                    smsDialog.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogTitle != null) {
                                    smsDialogTitle.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogMessage != null) {
                                    smsDialogMessage.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_link_message));
                                    smsDialogMessage.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogInformation != null) {
                                    smsDialogInformation.setVisibility(View.VISIBLE);
                                }
                                if (smsDialogClose != null) {
                                    smsDialogClose.setFocusable(true);
                                    smsDialogClose.requestFocus();
                                    smsDialogClose.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_button));
                                }

                                if (viewEventListener != null) {
                                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_REMOTE_SUCCESS, getCreativeId(), getOrderId(),
                                            getAdvertiserId(), mItemId, getAssetPath(), urlResult.getOneClickBuyUrl().getUrl(), device_id);
                                }

                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // Same ten-second auto-close as after an SMS. onFinish ends in
                                // closeDialog, which closes the overlay.
                                countDownTimer = new CountDownTimer(10 * 1000, 100) {
                                    public void onTick(long millisUntilFinished) {
                                        Log.d(TAG, "millisUntilFinished" + millisUntilFinished);
                                        int time = (millisUntilFinished < 1000) ? 1 :(int)(millisUntilFinished / 1000);
                                        smsDialogInformation.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_information, time));
                                    }
                                    public void onFinish() {
                                        smsDialogInformation.setText(mActivity.getResources().getString(R.string.ocb_sms_dialog_success_information, 0));
                                        closeDialog();
                                    }
                                }.start();
                            } else if (!TextUtils.isEmpty(result) && result.contains("errors")) {
                                // The focus changes happen at once. The state change, the SMS page
                                // reveal and SHOW_SMS are posted to mHandler again, so they run
                                // after this runnable returns.
                                buyBtn.setFocusable(false);
                                cancelBtn.setFocusable(false);
                                numEditText.setFocusable(true);
                                sendBtn.setFocusable(true);
                                backIV.setFocusable(true);
                                numEditText.requestFocus();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mState = State.SMS;
                                        mSMSController.setVisibility(View.VISIBLE);
                                        if (viewEventListener != null) {
                                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_SMS, getCreativeId(), getOrderId(),
                                                    getAdvertiserId(), mItemId, getAssetPath());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    // Accepts only numbers whose first digit is between 4 and 9
    private boolean checkNum(String num) {
        // sendSMS calls this only after its emptiness and length checks, so charAt(0) exists.
        // Testing isDigit first keeps parseInt from throwing on a letter.
        if (!Character.isDigit(num.charAt(0))) {
            return false;
        }
        // Example: "61234567" gives 6, which lies in 4..9, so the result is true. "01234567" gives
        // 0 and false.
        int firstDigit = Integer.parseInt(num.substring(0, 1));
        if((firstDigit>=4)&&(firstDigit<=9)) {
            return true;
        }
        return false;
    }

    /** Cancels the idle timer, its task and the countdown. */
    private void cancelTimers() {
        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
        // Timer.cancel stops the timer's background thread. The fields are nulled so later fills
        // and success paths create fresh ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops the timers, drops queued runnables and messages on mHandler so no queued work runs
     * afterwards, and cancels the latest POST if it is still running.
     */
    public void onDestroy() {
        cancelTimers();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSendSMSCall != null) {
            if (!mSendSMSCall.isCanceled()) {
                mSendSMSCall.cancel();
            }
            mSendSMSCall = null;
        }
    }
}
