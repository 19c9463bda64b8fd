/*
 * Shows an overlay on top of a video player that has a QR code panel, a panel for entering a phone
 * number to get the ad link by SMS, and a result dialog, switching between them. displayQRCode
 * attaches the inflated overlay to the given container and shows the QR panel. If a shortener URL
 * is set, it posts the ad URL there and draws the shortened reply as a QR bitmap. displaySMS and
 * sendSMS move to the number panel and the dialog. sendSMS shortens mSMSUrl, then posts an SMS
 * record to mQRCodeSMSApiUrl, and a 5-second countdown ends with a HIDE_SMS event. Every network
 * reply reaches the views through mHandler, and the static mShowing flag is only changed inside
 * runnables posted there.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.manager.QRCodeManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.util.OkHttpTool;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a ViewController only through show/hide, the listener and getContainerView. It also
 * handles clicks on the phone-number field itself.
 */
public class QRCodeUIController implements ViewController, View.OnClickListener {

    public static final String  TAG = QRCodeUIController.class.getName();
    /**
     * This guideline percent is applied both in init and in setControllerHeight.
     */
    public static final float NORMAL = 0.95f;
    public static final float HAS_SKIP = 0.887f;
    /**
     * Static, so every instance shares one flag. It turns true or false only when a posted show or
     * hide runnable runs, not when show() or hide() is called.
     */
    public static boolean mShowing;

    /**
     * SHOW_QRCODE, SHOW_SMS and SEND_SMS go to the listener with creative, order and advertiser
     * ids, a label and the type. HIDE_SMS is sent with no extra arguments.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        SHOW_QRCODE,
        HIDE_QRCODE,
        SHOW_SMS,
        SEND_SMS,
        HIDE_SMS
    }

    /**
     * mState is set at once by displayQRCode, displaySMS and dismissQRCode. sendSMS does not
     * change it, so it stays SMS while the dialog is showing.
     */
    public enum State {
        IDEL,
        QRCODE,
        SMS
    }

    private State mState = State.IDEL;

    private LayoutInflater inflater;
    private View controller;
    private AdaptivePlayer mPlayer;
    private ConstraintLayout mController;
    private ConstraintLayout mQRCodeController;
    private ConstraintLayout mSMSController;
    private ConstraintLayout mDialogController;
    private TextView mSMSError;
    private TextView mDialogTitle;
    private TextView mDialogMsg;
    private ImageView mScanTrackImage;
    private String mQRCodeSMSApiUrl;
    private String mVerifiedMobileNumber;
    private EditText mNewSMSNum;
    private ProgressBar mLoadingProgress;
    private Bitmap mQRCodeBitmap;
    /**
     * handleMessage ignores every message. The handler is used to run posted Runnables on the
     * looper of the thread that built this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    private Activity mActivity;
    private String mSMSUrl;
    private String mShortenUrl;
    /**
     * Only one countdown exists at a time. A new successful send cancels the running one before
     * starting another.
     */
    private CountDownTimer countDownTimer;
    private ViewEventListener viewEventListener;
    /**
     * displayQRCode and sendSMS both store their shortener request here, so onDestroy cancels
     * whichever of the two was started last.
     */
    private Call mShortenCall;
    private Call mSendSMSCall;

    private Guideline scan_track_horizontal_guideline;

    /**
     * These ids default to "0" and are passed unchanged into every view event and into the SMS
     * record body.
     */
    private String creative_id = "0";
    private String order_id = "0";
    private String advertiser_id = "0";
    private String rdid = "0";
    private String ecid = "0";
    private String device_id = "";
    private String userToken = "";
    private String tag = "";
    /**
     * Picks the label argument of view events: true sends "mytvshops", false sends "normal".
     */
    private boolean isOKBuy = false;
    private String type = "";

    public static final String TYPE_CONBAR = "conbar";
    public static final String TYPE_SWBAR = "swbar";
    public static final String TYPE_INSTREAMAD = "instreamAd";
    public static final String TYPE_INSTREAMAD_UWALL = "instreamAdUWall";

    /**
     * The whole view tree is built here, so the controller must be created where views may be
     * inflated.
     */
    public QRCodeUIController(final Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        mShowing = false;

        inflater = LayoutInflater.from(mActivity);
        // With a null root the overlay has no layout params until a container adds it. Until then
        // the FrameLayout sizing checks in show and onConfigurationChanged find nothing and skip.
        controller = inflater.inflate(R.layout.qrcode_controller, null, false);

        mController = controller.findViewById(R.id.controller);
        mQRCodeController = controller.findViewById(R.id.qrcode_controller);
        mSMSController = controller.findViewById(R.id.sms_controller);
        mDialogController = controller.findViewById(R.id.dialog_controller);

        String language = Locale.getDefault().getLanguage();

        // All four panels get the same aspect ratio: 1.0872:1 when the default language is "zh",
        // and 1:1 for any other language, including an empty one.
        if (language.equals("zh")) {
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) mController.getLayoutParams();
            params1.dimensionRatio = "1.0872:1";

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mQRCodeController.getLayoutParams();
            params2.dimensionRatio = "1.0872:1";

            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) mSMSController.getLayoutParams();
            params3.dimensionRatio = "1.0872:1";

            ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) mDialogController.getLayoutParams();
            params4.dimensionRatio = "1.0872:1";
        } else {
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) mController.getLayoutParams();
            params1.dimensionRatio = "1:1";

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mQRCodeController.getLayoutParams();
            params2.dimensionRatio = "1:1";

            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) mSMSController.getLayoutParams();
            params3.dimensionRatio = "1:1";

            ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) mDialogController.getLayoutParams();
            params4.dimensionRatio = "1:1";
        }

        mScanTrackImage = controller.findViewById(R.id.scan_track_image);
        mNewSMSNum = controller.findViewById(R.id.sms_newnum);

        mSMSError = controller.findViewById(R.id.sms_error);
        mDialogTitle = controller.findViewById(R.id.dialog_title);
        mDialogMsg = controller.findViewById(R.id.dialog_msg);
        mLoadingProgress = controller.findViewById(R.id.loading);

        mNewSMSNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange mNewSMSNum " + hasFocus);
                if (!hasFocus) {
                    mNewSMSNum.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.num_edittext_no_focus_icon), null, null, null);
                } else {
                    mNewSMSNum.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.num_edittext_icon), null, null, null);
                }
            }
        });

        // A click on the number field submits its current text through onClick, so the field
        // doubles as the send button.
        mNewSMSNum.setOnClickListener(this);

        //不让手机键盘弹出
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNewSMSNum.setShowSoftInputOnFocus(false);
        } else {
            // Before Lollipop the method is looked up by reflection. Any failure is swallowed, and
            // the soft keyboard may then still appear on focus.
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(mNewSMSNum, false);
            } catch (Exception e) {
                // Ignore
            }
        }

        // The guideline is optional in the layout, so a missing one just skips the percent.
        scan_track_horizontal_guideline = controller.findViewById(R.id.scan_track_horizontal_guideline);
        if (scan_track_horizontal_guideline != null) {
            scan_track_horizontal_guideline.setGuidelinePercent(NORMAL);
        }
        // Everything starts hidden. Only show() makes the root visible, and the display methods
        // pick which panel shows.
        controller.setVisibility(View.GONE);
        mQRCodeController.setVisibility(View.GONE);
        mSMSController.setVisibility(View.GONE);
        mDialogController.setVisibility(View.GONE);
    }


    @Override
    public void initialize() {

    }

    /**
     * Sends message 0, which the empty handleMessage ignores. Runnables already queued are not
     * affected.
     */
    public void onResume() {
        if(mHandler != null){
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Pending posted runnables are dropped first, so a reply that has already been queued cannot
     * touch views or the bitmap afterwards.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The image is cleared before the bitmap is recycled, so the view never holds a recycled
        // bitmap.
        if (mScanTrackImage != null) {
            mScanTrackImage.setImageBitmap(null);
        }
        if (mQRCodeBitmap != null && !mQRCodeBitmap.isRecycled()) {
            mQRCodeBitmap.recycle();
            mQRCodeBitmap = null;
        }

        // Each call is cancelled only if still live and then dropped. Their onFailure handlers
        // check isCanceled and so skip onSMSFailed.
        if (mShortenCall != null) {
            if (!mShortenCall.isCanceled()) {
                mShortenCall.cancel();
            }
            mShortenCall = null;
        }

        if (mSendSMSCall != null) {
            if (!mSendSMSCall.isCanceled()) {
                mSendSMSCall.cancel();
            }
            mSendSMSCall = null;
        }

    }

    /**
     * Resizes the overlay to the player surface's current width and height, centred. The work is
     * posted, so it runs after the handler's queued work, and nothing happens while mPlayer is
     * null.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only FrameLayout params are replaced. A detached overlay (null params) or
                    // one in another parent type keeps its size.
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View targetView = mPlayer.getSurface();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetView.getWidth(), targetView.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(params);
                    }
                }
            });
        }
    }

    public void setShortenUrl(String mShortenUrl) {
        this.mShortenUrl = mShortenUrl;
    }

    public void setQRCodeSMSApiUrl(String mQRCodeSMSApiUrl) {
        this.mQRCodeSMSApiUrl = mQRCodeSMSApiUrl;
    }

    public void setVerifiedMobileNumber(String number) {
        this.mVerifiedMobileNumber = number;
    }

    /**
     * Whatever isIntroKit is, the guideline ends at NORMAL (0.95). It is set both through the
     * setter and through the layout params, then a new layout is requested.
     */
    public void setControllerHeight(boolean isIntroKit) {
        if (scan_track_horizontal_guideline != null) {
            scan_track_horizontal_guideline.setGuidelinePercent(NORMAL);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scan_track_horizontal_guideline.getLayoutParams();
            lp.guidePercent = NORMAL;
            scan_track_horizontal_guideline.setLayoutParams(lp);
            scan_track_horizontal_guideline.requestLayout();
        }

    }

    public void setSMSUrl(String smsUrl) {
        this.mSMSUrl = smsUrl;
    }

    public String getCreativeId() {
        return creative_id;
    }

    public void setCreativeId(String id) {
        this.creative_id = id;
    }

    public String  getOrderId() {
        return order_id;
    }

    public void setOrderId(String id) {
        this.order_id = id;
    }

    public String  getAdvertiserId() {
        return advertiser_id;
    }

    public void setAdvertiserId(String id) {
        this.advertiser_id = id;
    }

    public String  getRdid() {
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

    public String  getUserToken() {
        return userToken;
    }

    public void setUserToken(String id) {
        this.userToken = id;
    }

    public String  getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String id) {
        this.device_id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public boolean isOKBuy() {
        return isOKBuy;
    }

    public void setIsOKBuy(boolean value) {
        this.isOKBuy = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * A null container skips attaching, showing and the SHOW_QRCODE event. The QR request below
     * still runs when adUrl and mShortenUrl are both non-empty.
     */
    public void displayQRCode(ViewGroup playerContainer, String adUrl) {
        if (playerContainer != null) {
            mState = State.QRCODE;

            try {
                // A View can have only one parent, so the overlay is removed from any earlier
                // container before addView. Otherwise addView would throw.
                ViewParent controllerParent = getContainerView().getParent();
                if (controllerParent != null && controllerParent instanceof ViewGroup) {
                    ((ViewGroup) controllerParent).removeView(getContainerView());
                }
                playerContainer.addView(getContainerView());
            } catch (Exception e) {
                e.printStackTrace();
            }

            show();
            if (mQRCodeController != null) {
                mQRCodeController.setVisibility(View.VISIBLE);
            }

            if (mSMSController != null) {
                mSMSController.setVisibility(View.GONE);
            }

            if (mDialogController != null) {
                mDialogController.setVisibility(View.GONE);
            }

            if (viewEventListener != null) {
                // The event is sent right away, even though show() only makes the overlay visible
                // once its posted runnable runs.
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_QRCODE, getCreativeId(), getOrderId(), getAdvertiserId(), isOKBuy() ? "mytvshops" : "normal", getType());
            }
        }

        if (!TextUtils.isEmpty(adUrl)) {
            // JSONObject.quote escapes the URL, so an adUrl of a"b gives the body
            // {"inurl":"a\"b"}.
            final String shortenUrl = "{\"inurl\":" + JSONObject.quote(adUrl) + "}";
            if (!TextUtils.isEmpty(mShortenUrl)) {
                // onFailure does nothing here, so a failed shortening leaves the image view as it
                // was.
                mShortenCall = OkHttpTool.post(mShortenUrl, shortenUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response != null && response.isSuccessful()) {
                            // A response body can be read only once. The shortened URL is taken
                            // from it as plain text, not parsed as JSON.
                            final String scanTrackUrl = response.body().string();
                            Log.e("I/Ads", "onCustomTemplateAdLoaded shorten onResponse" + scanTrackUrl);

                            // Bitmap creation and setImageBitmap run through mHandler, which keeps
                            // the view change off the network callback. The code is always 400 by
                            // 400 pixels.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mQRCodeBitmap = QRCodeManager.getInstance().createQRCode(scanTrackUrl, 400, 400);
                                    if (mScanTrackImage != null && mQRCodeBitmap != null) {
                                        mScanTrackImage.setImageBitmap(mQRCodeBitmap);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike show and hide, the panels are hidden and the overlay is detached at once. Only the
     * root visibility change waits on the handler.
     */
    public void dismissQRCode() {
        mState = State.IDEL;

        if (mQRCodeController != null) {
            mQRCodeController.setVisibility(View.GONE);
        }

        if (mSMSController != null) {
            mSMSController.setVisibility(View.GONE);
        }

        if (mDialogController != null) {
            mDialogController.setVisibility(View.GONE);
        }

        try {
            ViewParent controllerParent = getContainerView().getParent();
            if (controllerParent != null && controllerParent instanceof ViewGroup) {
                ((ViewGroup) controllerParent).removeView(getContainerView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image view is detached from this bitmap before recycle, so showing it again never
        // draws a recycled bitmap.
        if (mScanTrackImage != null) {
            mScanTrackImage.setImageBitmap(null);
        }
        if (mQRCodeBitmap != null && !mQRCodeBitmap.isRecycled()) {
            mQRCodeBitmap.recycle();
            mQRCodeBitmap = null;
        }

        // Posted, so mShowing stays true until the runnable runs, even though the overlay has
        // already been detached.
        hide();
    }

    /**
     * Switches to the number panel in place. It does not attach the overlay or call show(), so the
     * overlay must already be on screen from displayQRCode.
     */
    public void displaySMS() {

        mState = State.SMS;

        if (mQRCodeController != null) {
            mQRCodeController.setVisibility(View.GONE);
        }

        if (mSMSController != null) {

            mSMSController.setVisibility(View.VISIBLE);
        }

        if (mDialogController != null) {
            mDialogController.setVisibility(View.GONE);
        }


        if (mNewSMSNum != null) {
            mNewSMSNum.setText("");
            // Focusable but not in touch mode, so a tap goes straight to onClick instead of first
            // taking focus.
            mNewSMSNum.setFocusable(true);
            mNewSMSNum.setFocusableInTouchMode(false);
            // Returning false from onCreateActionMode stops the text-selection menu from opening.
            // Together with the two lines after it, this blocks copy and paste on the field.
            mNewSMSNum.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            mNewSMSNum.setLongClickable(false);
            mNewSMSNum.setTextIsSelectable(false);
            // Taking focus fires the focus listener from init, which swaps in the focused icon.
            mNewSMSNum.requestFocus();
            mNewSMSNum.setHint(R.string.num_hint_no_verified);
        }
        if (viewEventListener != null) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW_SMS, getCreativeId(), getOrderId(), getAdvertiserId(), isOKBuy() ? "mytvshops" : "normal", getType());
        }
    }

    /**
     * The dialog opens with its spinner before any network call. A shortener request for mSMSUrl
     * is then chained into the SMS API request, and both replies come back through onSMSFailed or
     * mHandler.
     */
    public void sendSMS(final String num) {

        Log.d(TAG, "sendSMS" + num);

        // The number must have exactly 8 characters and a first digit from 4 to 9: "51234567"
        // passes, while "31234567" and "5123456" show the error text.
        if (!TextUtils.isEmpty(num) && num.length() == 8 && checkNum(num)) {
            mSMSError.setVisibility(View.INVISIBLE);

            if (mQRCodeController != null) {
                mQRCodeController.setVisibility(View.GONE);
            }

            if (mSMSController != null) {
                mSMSController.setVisibility(View.GONE);
            }

            if (mDialogController != null) {
                mDialogController.setVisibility(View.VISIBLE);
            }

            if (mLoadingProgress != null) {
                mLoadingProgress.setVisibility(View.VISIBLE);
            }

            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEND_SMS, getCreativeId(), getOrderId(), getAdvertiserId(), isOKBuy() ? "mytvshops" : "normal", getType());
            }

            // Without a shortener URL no request is made, and the dialog and spinner shown above
            // stay as they are.
            if (TextUtils.isEmpty(mShortenUrl)) {
                return;
            }

            // String.valueOf turns a null mSMSUrl into the text "null", so the body is still valid
            // JSON.
            String v = "{\"inurl\":" + JSONObject.quote(String.valueOf(mSMSUrl)) + "}";
            mShortenCall = OkHttpTool.post(mShortenUrl, v, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Calls cancelled by onDestroy end here too, and are kept from posting
                    // onSMSFailed.
                    if (!call.isCanceled()) {
                        onSMSFailed();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        String shortenSmsUrl = response.body().string();
                        Log.e("I/Ads", "shortenSmsUrl onResponse" + shortenSmsUrl);
                        String locale = "";

                        // An empty or "zh" default language sends "zh-HK". Every other language
                        // sends "en".
                        if (TextUtils.isEmpty(Locale.getDefault().getLanguage())) {
                            locale = "zh-HK";
                        } else {
                            if (Locale.getDefault().getLanguage().equals("zh")) {
                                locale = "zh-HK";
                            } else {
                                locale = "en";
                            }
                        }
                        // The fields are nested under ad_sales_sms_record. If put throws, the
                        // wrapper stays an empty object and is still sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("area_code", "852");
                            jso.put("mobile_number", num);
                            jso.put("locale", locale);
                            jso.put("ad_url", shortenSmsUrl);
                            jso.put("creative_id", getCreativeId());
                            jso.put("order_id", getOrderId());
                            jso.put("advertiser_id", getAdvertiserId());
                            jso.put("rdid", getRdid());
                            jso.put("device_id", getDeviceId());

                            jsonObject.put("ad_sales_sms_record", jso);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Two headers go with the record: a fixed client token and the user token
                        // from setUserToken, which is empty unless set.
                        Map<String, String> params = new HashMap<>();
                        params.put("Tvb-Boss-Client-Token", "YOUR_CLIENT_TOKEN");
                        params.put("Tvb-Boss-User-Token", getUserToken());
                        // The reply of the shortener is used as ad_url. A null mQRCodeSMSApiUrl is
                        // passed on as is to OkHttpTool.
                        mSendSMSCall = OkHttpTool.post(mQRCodeSMSApiUrl, jsonObject.toString(), params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (!call.isCanceled()) {
                                    onSMSFailed();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Failures and non-2xx replies hide the loading spinner and the
                                // SMS panel, and no countdown starts.
                                if (response.isSuccessful() && response.body() != null) {
                                    final String result = response.body().string();
                                    Log.e("I/Ads", "sendSMS onResponse" + result);

                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mLoadingProgress != null) {
                                                mLoadingProgress.setVisibility(View.GONE);
                                            }

                                            if (mDialogTitle != null) {
                                                mDialogTitle.setVisibility(View.VISIBLE);
                                                // When the reply text contains 20111309, the title
                                                // shows the limit string instead of the title
                                                // formatted with the number.
                                                if (!TextUtils.isEmpty(result) && result.contains("20111309")) {
                                                    mDialogTitle.setText(mActivity.getResources().getString(R.string.sms_dialog_limit));
                                                } else {
                                                    mDialogTitle.setText(mActivity.getResources().getString(R.string.sms_dialog_title, num));
                                                }
                                            }

                                            if (mDialogMsg != null) {
                                                mDialogMsg.setVisibility(View.VISIBLE);
                                            }

                                            // A second success while a countdown is running
                                            // cancels it, so only one timer updates mDialogMsg or
                                            // fires HIDE_SMS.
                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                                countDownTimer = null;
                                            }
                                            // Runs for 5000 ms and ticks every 100 ms, so the
                                            // message is refreshed about fifty times.
                                            countDownTimer = new CountDownTimer(5 * 1000, 100) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    Log.d(TAG, "millisUntilFinished" + millisUntilFinished);

                                                    // The remaining milliseconds are cut down to whole
                                                    // seconds, but under one second it shows 1 instead
                                                    // of 0: 3450 gives 3, and 620 gives 1. Zero appears
                                                    // only in onFinish.
                                                    int second = millisUntilFinished < 1000 ? 1 : (int) (millisUntilFinished / 1000);
                                                    mDialogMsg.setText(mActivity.getResources().getString(R.string.sms_dialog_msg, second));
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // Shows 0 and then asks the listener to hide the SMS
                                                    // flow. The timer itself hides no views.
                                                    mDialogMsg.setText(mActivity.getResources().getString(R.string.sms_dialog_msg, 0));

                                                    if (viewEventListener != null) {
                                                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE_SMS);
                                                    }
                                                }
                                            }.start();
                                        }
                                    });
                                } else {
                                    onSMSFailed();
                                }
                            }
                        });
                    } else {
                        onSMSFailed();
                    }
                }
            });
        } else {
            mSMSError.setVisibility(View.VISIBLE);
            mSMSError.setText(mActivity.getResources().getString(R.string.sms_num_error));
        }


    }

    /**
     * Shared by both requests. It hides the spinner and sends HIDE_SMS on the handler's thread,
     * leaving the dialog panel's visibility to the listener.
     */
    private void onSMSFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingProgress != null) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE_SMS);
                }
            }
        });
    }

    /**
     * charAt(0) needs a non-empty string, which sendSMS ensures before calling.
     */
    private boolean checkNum(String mobile) {
        // Only the first character is checked, so later non-digits pass.
        if (!Character.isDigit(mobile.charAt(0))) {
            return false;
        }
        // The first character is already known to be a digit here, so parseInt of it cannot throw.
        int i = Integer.parseInt(mobile.substring(0, 1));
        if (i < 4 || i > 9) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the shared static flag, so it reflects the last show or hide run by any instance.
     */
    public boolean showed() {
        return mShowing;
    }

    public State getState() {
        return mState;
    }

    /**
     * Visibility and sizing are posted, so they take effect only after the current work on the
     * handler's thread ends.
     */
    public void show() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {

                        // Sizing needs both a player and FrameLayout params, and it reads the
                        // surface's size at the moment the runnable runs.
                        if (mPlayer != null) {
                            if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                View targetView = mPlayer.getSurface();
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetView.getWidth(), targetView.getHeight(), Gravity.CENTER);
                                controller.setLayoutParams(params);
                            }
                        }

                        controller.setVisibility(View.VISIBLE);
                        mShowing = true;
                    }
                }
            });
        }
    }

    /**
     * Only the root goes GONE. The panel visibilities are kept, so the next show() brings back
     * whichever panel was last chosen.
     */
    public void hide() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                        mShowing = false;
                    }
                }
            });
        }

    }

    /**
     * These ViewController lookups return null, and the status, visibility and completion hooks
     * that follow do nothing.
     */
    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getViewById(int id) {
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
    public void onViewEventComplete(ViewEvent event, Object... objects) {

    }

    /**
     * Only one listener is held. Setting a new one replaces the old, and null stops all events.
     */
    @Override
    public void setViewEventListener(ViewEventListener listener) {
        this.viewEventListener = listener;
    }

    /**
     * Returns the root inflated in init. displayQRCode and dismissQRCode attach and detach this
     * same view.
     */
    @Override
    public View getContainerView() {
        return controller;
    }

    /**
     * Only clicks on the number field are handled, and its text is sent without trimming, so any
     * spaces count toward the 8-character check.
     */
    @Override
    public void onClick(View v) {
        if (v == mNewSMSNum) {
            Log.d(TAG, "onClick mNewSMSNum ");
            sendSMS(mNewSMSNum.getText().toString());
        }
    }
}
