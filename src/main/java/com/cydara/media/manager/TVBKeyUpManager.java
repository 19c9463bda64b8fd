/*
 * Loads Google Mobile Ads custom-template native ads for one configured ad unit and shows an ad's
 * "Image" asset as an overlay inside a container that the caller supplies. Callers set the ad
 * unit, the template IDs and an extras bundle through initAd (and optionally a ppid), then call
 * loadAd, which reports onAdStartLoad at once and later onAdReady with the ad, or with null on
 * failure. displayAd and dismissAd add or remove the overlay and switch isADDisplaying. Touches on
 * the ad image are passed on to a video renderer view. The shared instance keeps the callback, the
 * extras bundle and the last clickthrough URI from one load to the next.
 */
package com.cydara.media.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.cydara.mediaplayer.R;

public class TVBKeyUpManager {
    public final static String TAG = "com.cydara.media.manager.TVBKeyUpManager";

    private Context mContext;

    /**
     * onAdReady carries both outcomes, the loaded ad on success and null on failure.
     */
    public static interface Callback {
        void onAdReady(NativeCustomTemplateAd ad);
        void onAdClick();
        void onAdStartLoad();
    }

    /**
     * Cleared at the start of each loadAd. It is set only when the loaded ad has a
     * ClickthroughImage asset with a non-empty URI, so it is null after a load without one.
     */
    private String mClickthroughImage;

    private String mAdUnitId;
    private String[] mTemplate;
    private String mPpid;
    private String mParamsId;
    /**
     * loadAd writes keyword, programmeId and episode into this same bundle, so those values carry
     * over into later requests.
     */
    private Bundle mBundle;

    private FrameLayout mVideoRendererView;

    /**
     * Public and writable from outside. displayAd sets it, and initAd and dismissAd clear it.
     */
    public boolean isADDisplaying = false;

    private static TVBKeyUpManager MANAGER;

    private Callback mCallback;


    /**
     * Keeps the application context from the first caller. Contexts passed on later calls are
     * ignored.
     */
    public static TVBKeyUpManager getInstance(Context context) {
        if (MANAGER == null) {
            synchronized (TVBKeyUpManager.class) {
                if (MANAGER == null) {
                    MANAGER = new TVBKeyUpManager(context.getApplicationContext());
                }
            }
        }
        return MANAGER;
    }


    /**
     * This constructor is public, so an instance made directly is separate from the shared one and
     * shares none of its state.
     */
    public TVBKeyUpManager(Context context) { this.mContext = context;}

    /**
     * Dropping the callback means later load results are not delivered, and dropping the renderer
     * view stops touch forwarding. The ad unit, templates and bundle are kept.
     */
    public void destroy() {
        if (mCallback != null) {
            mCallback = null;
        }

        if (mVideoRendererView != null) {
            mVideoRendererView = null;
        }

    }


    /**
     * Resets the display flag. The ppid and the params id are left as they were.
     */
    public void initAd(String AdUnitId, String[] template, Bundle bundle) {
        setAdUnitId(AdUnitId);
        setTemplate(template);
        setBundle(bundle);
        isADDisplaying = false;
    }
    public void setAdUnitId(String AdUnitId) { mAdUnitId = AdUnitId;}

    public void setTemplate(String[] template) { mTemplate = template; }

    public void setBundle(Bundle bundle) {mBundle = bundle;}

    public void setPpid(String ppid) {
        mPpid = ppid;
    }

    public void setParamsId(String pId){
        mParamsId = pId;
    }

    public boolean isShowing() { return isADDisplaying; }

    /**
     * True only when a non-null, non-empty URI was stored by the last successful load.
     */
    public boolean hasClickthroughImage() {
        return !TextUtils.isEmpty(mClickthroughImage);
    }

    public String getClickthroughImage() {
        return mClickthroughImage;
    }

    public void setVideoRendererView(FrameLayout vRendererView) {
        mVideoRendererView = vRendererView;
    }

    /**
     * Returns without any callback when the ad unit, the templates or the bundle is missing or
     * empty, or when there is no context. Otherwise it clears the old clickthrough URI, replaces
     * the callback, registers every template, writes the targeting values into the bundle and
     * sends the request.
     */
    public void loadAd(boolean isForce, String keyword, String programmeId, String episode, Callback callback) {
        Log.e(TAG, "loadAd ");

        if (TextUtils.isEmpty(mAdUnitId) || mTemplate == null || mTemplate.length == 0 || mBundle == null) {
            Log.e(TAG, "loadAd Unit:" + mAdUnitId + " Template:" + mTemplate + " Bundle:" + mBundle);
            return;
        }

        if (mContext == null) {
            return;
        }

        mClickthroughImage = null;
        // The listeners read this field when a result arrives, so a later loadAd redirects an
        // earlier request's result and destroy drops it.
        mCallback = callback;
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mAdUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "onAdFailedToLoad " + errorCode);
                        // A failed load is reported as onAdReady(null), not through a separate
                        // failure method.
                        if (mCallback != null) {
                            mCallback.onAdReady(null);
                        }
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "onAdLoaded " + mAdUnitId);
                        super.onAdLoaded();
                    }
                });


        // Each template ID is registered with the same loaded listener and a null click listener,
        // so custom clicks are not reported.
        for (String template : mTemplate) {
            builder = builder.forCustomTemplateAd(template, mOnCustomTemplateAdLoadedListener,null);
        }

        AdLoader adLoader = builder.build();

        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
        
        // Written on every call, even when keyword is null, and it replaces the previous value.
        mBundle.putString("keyword", keyword);

        // Fill in programme and episode only where they are missing or still the "x" placeholder
        if (mBundle != null) {
            // For example, with "x" stored and the argument "123", the result is "123". A stored
            // "456" is kept whatever the argument is. With no key and an empty argument, "x" is
            // stored.
            if (mBundle.containsKey("programmeId") && mBundle.getString("programmeId").equals("x")) {
                mBundle.putString("programmeId", (TextUtils.isEmpty(programmeId) ? "x" : programmeId));
            } else if (!mBundle.containsKey("programmeId")) {
                mBundle.putString("programmeId", (TextUtils.isEmpty(programmeId) ? "x" : programmeId));
            }

            if (mBundle.containsKey("episode") && mBundle.getString("episode").equals("x")) {
                mBundle.putString("episode", (TextUtils.isEmpty(episode) ? "x" : episode));
            } else if (!mBundle.containsKey("episode")) {
                mBundle.putString("episode", (TextUtils.isEmpty(episode) ? "x" : episode));
            }
        }
        Log.e(TAG, "bundle " + mBundle);
        AdMobExtras admobBundle = new AdMobExtras(mBundle);
        // The ppid is whatever setPpid last stored, and it stays null if setPpid was never called.
        requestBuilder.setPublisherProvidedId(mPpid);
        requestBuilder.addNetworkExtras(admobBundle);
        adLoader.loadAd(requestBuilder.build());
        // Runs right after the request is sent, before any result, and uses the argument rather
        // than the field.
        if (callback != null) {
            callback.onAdStartLoad();
        }
    }


    /**
     * The ad argument is not read. The flag is cleared even when parentView is null.
     */
    public void dismissAd(ViewGroup parentView, NativeCustomTemplateAd ad){

        if(parentView != null) {

            ImageView imageView = (ImageView)parentView.findViewById(R.id.contentad_image);
            if(imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if(drawable != null){
                    // Detaching the drawable's callback keeps the drawable from holding the image
                    // view after the views are removed.
                    drawable.setCallback(null);
                }

                imageView.setImageDrawable(null);
            }
            parentView.removeAllViews();
        }

        isADDisplaying = false;
    }

    /**
     * The flag is set before rendering, so it reads true even if the container or the ad turns out
     * to be null.
     */
    public void displayAd(ViewGroup parentView, NativeCustomTemplateAd ad){
        Log.e(TAG,"I/AdsdisplayAd ");
        isADDisplaying = true;
        displayUshapeAd(parentView, ad);
    }


    private void displayUshapeAd(ViewGroup parentView, NativeCustomTemplateAd ad) {
        Log.e(TAG,"I/AdsdisplayUshapeAd ");
        if(parentView == null) return;
        // Replaces everything in the container with one new overlay. Inflating without attaching
        // and then adding the view lets the parent's layout params apply.
        parentView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View overlayView;
        overlayView = inflater.inflate(R.layout.layout_ad_ushape, parentView, false);
        parentView.addView(overlayView);
        // Puts the pivot at the horizontal centre of the screen and the top edge, and resets the
        // scale to 1 to undo any earlier scaling. On a screen 1920 pixels wide, pivotX is 960.
        parentView.setPivotX(screenWidth() / 2);
        parentView.setPivotY(0);
        parentView.setScaleX((float) 1);
        parentView.setScaleY((float) 1);

        // With a null ad the empty overlay stays in place and no impression is recorded.
        if(ad == null) return;
        displayCustomTemplateAd(overlayView, ad);

        // The impression is recorded here by hand, after the image is set.
        ad.recordImpression();
    }

    /**
     * Expects a view that contains contentad_image and an ad that has an "Image" asset, because
     * neither lookup is checked for null.
     */
    public void displayCustomTemplateAd(View parentView, NativeCustomTemplateAd ad) {
        ImageView imageView;
        imageView = (ImageView)parentView.findViewById(R.id.contentad_image);
        Log.e(TAG, "getAvailableAssetNames " + ad.getAvailableAssetNames());
        imageView.setImageDrawable(ad.getImage("Image").getDrawable());

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pass touches through to the video view beneath the ad
                if(mVideoRendererView != null) {
                    mVideoRendererView.dispatchTouchEvent(event);
                }
                // Returning true consumes the touch on the image itself and forwards the same
                // event to the video view, when one is set.
                return true;
            }
        });
    }

    private int screenWidth() {
        // Uses the stored context's display metrics, in pixels.
        return this.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener mOnCustomTemplateAdLoadedListener = new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
            Log.e(TAG, "onCustomTemplateAdLoaded " + (ad != null ? ad.getAvailableAssetNames() : ""));

            // Keeps the clickthrough URI only when the asset exists and its URI string is not
            // empty. onAdReady runs after this, so the callback sees this ad's value.
            if(ad != null && ad.getImage("ClickthroughImage") != null && !TextUtils.isEmpty(ad.getImage("ClickthroughImage").getUri().toString())) {
                Log.e("I/Ads","onCustomTemplateAdLoaded ClickthroughImage" + ad.getImage("ClickthroughImage").getUri().toString());
                mClickthroughImage = ad.getImage("ClickthroughImage").getUri().toString();
            }

            // The field is read when the ad arrives, so it reaches whichever callback the latest
            // loadAd stored.
            if (mCallback != null) {
                mCallback.onAdReady(ad);
            }
        }
    };

    NativeCustomTemplateAd.OnCustomClickListener mOnCustomClickListener = new NativeCustomTemplateAd.OnCustomClickListener() {
        @Override
        public void onCustomClick(NativeCustomTemplateAd ad, String assetName) {
            Log.e(TAG, "onCustomClick " + assetName);
        }

    };
}
