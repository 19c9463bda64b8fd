/*
 * Loads custom-template native ads with the Google Mobile Ads AdLoader, keeps the asset values
 * read from each loaded ad, and shows the ad by shrinking a video player view and drawing the ad
 * image in a placeholder. A caller sets the unit id, templates and bundle, calls loadAd with a
 * Callback and receives the ad in onAdReady. It then calls changePlayerSize to show the ad, or
 * willChangePlayerSizeForL while the output rectangle is not yet known, and calls changePlayerSize
 * with scaleDown false to hide it. getInstance shares one instance, so per-ad fields, display
 * flags and pending-resize state are common to all callers. Shape changes are reported through
 * AdUIStatusCallback.
 */
package com.cydara.media.manager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.cydara.media.fragment.NexStreamingPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.BannerInfo;
import com.cydara.mediaplayer.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TVBAdManager {

    public static final int SCTE_MODE = 0;
    public static final int NON_SCTE_MODE = 1;
    public static final int VOD_MODE = 2;
    public static final String TAG = "AdManager";

    /**
     * The single instance created lazily by getInstance; it holds only the application context, so
     * it can outlive any activity.
     */
    private static TVBAdManager MANAGER;
    /**
     * Always an application context. It serves the AdLoader, the Glide requests, the display
     * metrics and the overlay views.
     */
    private Context mContext;
    private String mAdUnitId;
    /**
     * Template ids registered with the AdLoader; loadAd does nothing while this is null or empty.
     */
    private String[] mTemplate;
    private Bundle mBundle;

    private String mParamsId;
    private String mPpid;
    public BannerInfo mBannerInfo;

    /**
     * Inflated into the player view when a U-shape show ends with a non-empty scan track URL. It
     * is removed when the U-shape is hidden or changePlayerSizeForFull runs, and each loadAd
     * clears it.
     */
    private View mLearnmoreButton;

    /**
     * Set by the load listener to INVERTED_LSHAPE when the ad's Type text is "Inverted-L-Shape"
     * and to LSHAPE otherwise. initAd, loadAd and destory also reset it to LSHAPE, so USHAPE holds
     * only until the first of those runs. changePlayerSize reads the Type text from the ad itself,
     * not this field.
     */
    public AdType mAdType = AdType.USHAPE;

    public enum AdType {USHAPE, LSHAPE, INVERTED_LSHAPE}

    /**
     * Reported to AdUIStatusCallback: SHOWED right after the ad is put into the placeholder, and
     * HIDED after it is removed.
     */
    public enum AdUIStatus {
        SHOWED, HIDED
    }

    public enum ActionType {
        NORMAL, OCB, OKBUY, UNILINK,TCOMM
    }

    private ActionType mActionType = ActionType.NORMAL;
    private boolean isOCB = false;
    private boolean isOKBuy = false;
    private boolean isUniLink = false;
    private AdUIStatusCallback mAdUIStatusCallback;
    /**
     * The decoded ImageURL image that cacheImage fetched, so displayCustomTemplateAd can show it
     * without a new load. It is null until that fetch completes, and loadAd and dismissAd set it
     * back to null.
     */
    private Object mUwall;


    public interface AdUIStatusCallback {
        void onAdUIStatus(AdUIStatus status);
    }

    private String mBossId;
    private String mDeviceId;
    /**
     * isADDisplaying is true from displayAd until dismissAd or changePlayerSizeForFull.
     * isFullADDisplaying is set only when the full-screen clickthrough image finishes loading, and
     * dismissFullAd clears it.
     */
    public boolean isADDisplaying = false;
    public boolean isFullADDisplaying = false;

    /**
     * The player's output rectangle in pixels, from setOutputPos. The L and inverted-L layouts
     * size and place the player from these values, so before setOutputPos runs they are 0 and the
     * shrunk player is 0 by 0.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * A pending resize recorded by willChangePlayerSizeForL and replayed by setOutputPos once the
     * rectangle is known. The ad field also gates cacheImage, which does nothing while it is null.
     */
    private boolean isWill = false;
    private View target;
    private ViewGroup adPlaceHolder;
    private NativeCustomTemplateAd ad;
    private boolean scaleDown;

    /**
     * The flag is written only through setShapeShowStatus and is cleared by initAd.
     */
    public boolean isShowingForShape() {
        return isShowingForShape;
    }

    private boolean isShowingForShape = false;


    /**
     * Drops the ad callback, so later load results are not delivered, and resets the shape type.
     * The instance and its other fields stay as they are for the next loadAd.
     */
    public void destory() {
        this.mCallback = null;
        mAdType = AdType.LSHAPE;
    }

    /**
     * Public, so callers can build separate instances; those share only the static pivot fields
     * with the instance from getInstance.
     */
    public TVBAdManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one. The context argument matters only on the first call.
     */
    public static TVBAdManager getInstance(Context context) {
        if (MANAGER == null) {
            synchronized (TVBAdManager.class) {
                if (MANAGER == null) {
                    MANAGER = new TVBAdManager(context.getApplicationContext());
                }
            }
        }
        return MANAGER;
    }

    public String getClickthroughImage() {
        return mClickthroughImage;
    }

    /**
     * Per-ad asset values filled by the load listener. loadAd sets the clickthrough image, the
     * landing URL and the track URL back to null before each request, so these three never carry
     * over from an earlier ad.
     */
    private String mClickthroughImage;
    private String mSanLandingUrl;
    private String mScanTrackUrl;
    private String mRdid;
    private String mEcid;
    private String mImage;
    private String mSite;
    //SKU
    private String mSku;
    private int mCat;

    /**
     * isScale stops the L and inverted-L shrink from running twice, which would add a second
     * overlay; dismissAd and the restore branches clear it. When isLive is true, those shrinks
     * leave the placeholder's gravity alone.
     */
    private boolean isScale = false;
    private boolean isLive = false;

    /**
     * Sets the request inputs and resets the display flags and the shape type. It leaves the
     * callback, the per-ad asset values and any pending resize untouched.
     */
    public void initAd(String adUnitId, String[] templates, Bundle bundle) {
        setAdUnitId(adUnitId);
        setTemplate(templates);
        setBundle(bundle);
        isADDisplaying = false;
        isShowingForShape = false;
        isScale = false;
        mAdType = AdType.LSHAPE;
    }

    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    public void setTemplate(String[] templates) {
        this.mTemplate = templates;
    }

    /**
     * The bundle is kept by reference and loadAd writes request keys into it, so keys added by one
     * load remain for later loads until a new bundle is set.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * Sent with each request as the publisher provided id.
     */
    public void setPpid(String ppid) {
        this.mPpid = ppid;
    }

    public void setParamsId(String paramsId) {
        this.mParamsId = paramsId;
    }

    public Bundle getBundle() {
        return mBundle;
    }


    public String getBossId() {
        return mBossId;
    }


    public void setBossId(String bossId) {
        this.mBossId = bossId;
    }


    public String getDeviceId() {
        return mDeviceId;
    }


    /**
     * The boss id and device id replace the [[bossId]] and [[deviceId]] placeholders in the scan
     * URLs when an ad loads, so they must be set before the load result arrives; a null id becomes
     * an empty string.
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setShapeShowStatus(boolean status) {
        this.isShowingForShape = status;
    }

    /**
     * Reflects the most recent load only, because loadAd nulls the value before each request.
     */
    public boolean hasClickthroughImage() {
        return !TextUtils.isEmpty(mClickthroughImage);
    }

    public boolean hasScanTrackUrl() {
        return !TextUtils.isEmpty(mScanTrackUrl);
    }

    public String getScanTrackUrl() {
        return mScanTrackUrl;
    }

    public String getSanLandingUrl() {
        return mSanLandingUrl;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getSite() {
        return mSite;
    }

    public void setSite(String mSite) {
        this.mSite = mSite;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public int getCat() {
        return mCat;
    }

    public void setCat(int cat) {
        this.mCat = cat;
    }

    public void setRDID(String rid) {
        this.mRdid = rid;
    }

    public void setECID(String id) {
        this.mEcid = id;
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public void setActionType(ActionType actionType) {
        this.mActionType = actionType;
    }

    public void setOCB(boolean OCB) {
        isOCB = OCB;
    }

    public boolean isOKBuy() {
        return isOKBuy;
    }

    public void setIsOKBuy(boolean OKBuy) {
        isOKBuy = OKBuy;
    }

    public boolean isUniLink() {
        return isUniLink;
    }

    public void setUniLink(boolean uniLink) {
        this.isUniLink = uniLink;
    }

    /**
     * onAdStartLoad comes once for each loadAd that passes its checks, after the request is
     * issued. onAdReady brings the loaded ad, or null when loading failed. onAdClick follows a tap
     * on the ad image on devices other than the STB type.
     */
    public interface Callback {
        void onAdStartLoad();

        void onAdReady(NativeCustomTemplateAd ad);

        void onAdClick();
    }

    public void setAdUIStatusCallback(AdUIStatusCallback callback) {
        this.mAdUIStatusCallback = callback;
    }

    private Callback mCallback;

    /**
     * Runs for whichever registered template the loaded ad matches. It fills the per-ad fields in
     * a fixed order: shape type, clickthrough image, landing URL, track URL, then the track URL's
     * placeholders. The placeholders use the landing URL, so the landing URL has to be resolved
     * before them.
     */
    NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener mOnCustomTemplateAdLoadedListener = new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
            Log.e("I/Ads", "onCustomTemplateAdLoaded " + (ad != null ? ad.getAvailableAssetNames() : ""));
            mAdType = AdType.LSHAPE;

            if (ad != null) {
                // An exact, case-sensitive match; any other Type text keeps LSHAPE.
                if (!TextUtils.isEmpty(ad.getText("Type")) && ad.getText("Type").equals("Inverted-L-Shape")) {
                    mAdType = AdType.INVERTED_LSHAPE;
                }
                // An image asset takes priority over the ClickthroughImageURL text. Only the text
                // form is pre-fetched, and with isUwall false the result is not kept in mUwall.
                if (null != ad.getImage("ClickthroughImage") && !TextUtils.isEmpty(ad.getImage("ClickthroughImage").getUri().toString())) {
                    Log.e("I/Ads", "onCustomTemplateAdLoaded ClickthroughImage" + ad.getImage("ClickthroughImage").getUri().toString());
                    mClickthroughImage = ad.getImage("ClickthroughImage").getUri().toString();
                } else if (null != ad.getText("ClickthroughImageURL") && !TextUtils.isEmpty(ad.getText("ClickthroughImageURL").toString())) {
                    mClickthroughImage = ad.getText("ClickthroughImageURL").toString();
                    cacheImage(false, mClickthroughImage);
                }
                // Both key spellings are checked, and ScanLandingURL is read last, so it wins when
                // an ad carries both. Its placeholders are filled at once with the current boss
                // and device ids.
                if (null != ad.getText("scanLandingUrl") && !TextUtils.isEmpty(ad.getText("scanLandingUrl").toString())) {
                    Log.e("I/Ads", "onCustomTemplateAdLoaded scanLandingUrl" + ad.getText("scanLandingUrl").toString());
                    mSanLandingUrl = ad.getText("scanLandingUrl").toString();
                    mSanLandingUrl = mSanLandingUrl.replace("[[bossId]]", mBossId != null ? mBossId : "").replace("[[deviceId]]", mDeviceId != null ? mDeviceId : "");
                }
                if (null != ad.getText("ScanLandingURL") && !TextUtils.isEmpty(ad.getText("ScanLandingURL").toString())) {
                    Log.e("I/Ads", "onCustomTemplateAdLoaded ScanLandingURL" + ad.getText("ScanLandingURL").toString());
                    mSanLandingUrl = ad.getText("ScanLandingURL").toString();
                    mSanLandingUrl = mSanLandingUrl.replace("[[bossId]]", mBossId != null ? mBossId : "").replace("[[deviceId]]", mDeviceId != null ? mDeviceId : "");
                }
                // The same rule as for the landing URL: ScanTrackingURL is read last and overrides
                // scanTrackUrl. This URL's placeholders are filled in the next step.
                if (null != ad.getText("scanTrackUrl") && !TextUtils.isEmpty(ad.getText("scanTrackUrl").toString())) {
                    Log.e("I/Ads", "onCustomTemplateAdLoaded scanTrackUrl" + ad.getText("scanTrackUrl").toString());
                    mScanTrackUrl = ad.getText("scanTrackUrl").toString();
                }
                if (null != ad.getText("ScanTrackingURL") && !TextUtils.isEmpty(ad.getText("ScanTrackingURL").toString())) {
                    Log.e("I/Ads", "onCustomTemplateAdLoaded ScanTrackingURL" + ad.getText("ScanTrackingURL").toString());
                    mScanTrackUrl = ad.getText("ScanTrackingURL").toString();
                }

                // The asset path comes from the Image text, then the ImageURL text, then the Image
                // asset's URI, and stays empty when none exists. The path and the landing URL are
                // URL-encoded, unlike the ids, so a path of "a b/c" becomes "a+b%2Fc". If encoding
                // throws, the chain stops before the assignment and the track URL keeps its
                // placeholders.
                if (null != mScanTrackUrl && !TextUtils.isEmpty(mScanTrackUrl)) {
                    try {
                        String path = "";
                        if (!TextUtils.isEmpty(ad.getText("Image"))) {
                            path = ad.getText("Image").toString();
                        } else if (!TextUtils.isEmpty(ad.getText("ImageURL"))) {
                            path = ad.getText("ImageURL").toString();
                        } else if (ad != null && ad.getImage("Image") != null) {
                            path = ad.getImage("Image").getUri().toString();
                        }

                        mScanTrackUrl = mScanTrackUrl
                                .replace("[[bossId]]", mBossId != null ? mBossId : "")
                                .replace("[[actionKey]]", "qrScanFrom")
                                .replace("[[deviceId]]", mDeviceId != null ? mDeviceId : "")
                                // pathUrl
                                .replace("[[assetPath]]", URLEncoder.encode(TextUtils.isEmpty(path) ? "" : path, "utf-8"))
                                // landingUrl
                                .replace("[[destUrl]]", URLEncoder.encode(mSanLandingUrl != null ? mSanLandingUrl : "", "utf-8"))
                                .replace("[[rdid]]", mRdid != null ? mRdid : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Pre-fetches the ImageURL asset into mUwall so displayCustomTemplateAd can reuse
                // it. cacheImage skips this while the pending-resize ad field is null.
                if (!TextUtils.isEmpty(ad.getText("ImageURL"))) {
                    cacheImage(true, ad.getText("ImageURL").toString());
                }
            }

            // onAdReady runs once the asset fields above are filled, so a callback can read
            // getClickthroughImage or getScanTrackUrl straight away.
            if (mCallback != null) {
                mCallback.onAdReady(ad);
            }
        }
    };


    /**
     * If willChangePlayerSizeForL stored a resize because this rectangle was unknown, the flag is
     * cleared first and the stored resize is then replayed through changePlayerSize. The resize
     * therefore runs once, even if setOutputPos is called again.
     */
    public void setOutputPos(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        if (isWill) {
            isWill = false;
            changePlayerSize(target, adPlaceHolder, ad, scaleDown);
        }
    }

    /**
     * When true, the L and inverted-L layouts do not change the placeholder's gravity.
     */
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Passed to the AdLoader only on the STB device type, where the ad image gets no click
     * listener; it only logs the name of the clicked asset.
     */
    NativeCustomTemplateAd.OnCustomClickListener mOnCustomClickListener = new NativeCustomTemplateAd.OnCustomClickListener() {
        @Override
        public void onCustomClick(NativeCustomTemplateAd ad, String key) {
            Log.e("I/Ads", "onCustomClick " + key);

        }
    };

    /**
     * Starts one asynchronous load. It returns without any callback when the unit id is empty, the
     * templates are null or empty, or the bundle or context is null. Otherwise it clears the
     * per-ad state, registers every template, merges the request keys into the stored bundle and
     * issues the request. onAdStartLoad follows the request, and onAdReady later brings the ad, or
     * null on failure.
     */
    public void loadAd(boolean isUshape, String adChannel, String dfn, String keyword, HashMap<String, String> custParams, Callback callback) {
        Log.e("I/Ads", "loadAd ");
        if ((TextUtils.isEmpty(mAdUnitId) || mTemplate == null || mTemplate.length == 0 || mBundle == null)) {
            Log.e("I/Ads", "loadAd Unit:" + mAdUnitId + " Template:" + mTemplate + " Bundle:" + mBundle);
            return;
        }
        if (mContext == null) {
            return;
        }
        // Reset before the request, so a failed load, which never reaches the loaded listener,
        // leaves no asset values from the previous ad.
        mClickthroughImage = null;
        mScanTrackUrl = null;
        mSanLandingUrl = null;
        this.mCallback = callback;
        mUwall = null;
        mAdType = AdType.LSHAPE;
        mLearnmoreButton = null;
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mAdUnitId).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("I/Ads", "onAdFailedToLoad " + errorCode);
                if (mCallback != null) {
                    mCallback.onAdReady(null);
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.e("I/Ads", "onAdLoaded " + mAdUnitId);
                super.onAdLoaded();
            }
        });
        // Every template id gets the same loaded listener, so whichever template matches fills the
        // same fields.
        for (String template : mTemplate) {
            builder = builder.forCustomTemplateAd(template, mOnCustomTemplateAdLoadedListener, VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB ? mOnCustomClickListener : null);
        }
        AdLoader adLoader = builder.build();

        PublisherAdRequest.Builder builder1 = new PublisherAdRequest.Builder();

        if (mBundle == null) {
            mBundle = new Bundle();
        }
        if (mBundle != null) {
            // dfn, part and keyword are written only when non-empty, so an empty argument keeps
            // the value left by an earlier call.
            if (!TextUtils.isEmpty(dfn)) {
                mBundle.putString("dfn", dfn);
            }
            if (!TextUtils.isEmpty(adChannel)) {
                mBundle.putString("part", adChannel);
            }
            if (!TextUtils.isEmpty(keyword)) {
                mBundle.putString("keyword", keyword);
            }
            // Each entry is written into the shared bundle, and an empty or null value is sent as
            // "x", so {"genre": ""} goes out as genre=x. Keys from earlier calls are never
            // removed.
            if (custParams != null) {
                for (Map.Entry<String, String> entry : custParams.entrySet()) {
                    Log.d("AdManager", "custParam Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    mBundle.putString(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "x" : entry.getValue());
                }
            }
        }
        Log.e("I/Ads", "mBundle " + mBundle);
        builder1.setPublisherProvidedId(mPpid);
        // The merged bundle is attached as network extras for AdMobAdapter, on the same request
        // that carries the publisher provided id.
        builder1.addNetworkExtrasBundle(AdMobAdapter.class, mBundle);
        adLoader.loadAd(builder1.build());
        if (mCallback != null) {
            mCallback.onAdStartLoad();
        }
    }


    /**
     * Each restore branch of the resize methods calls this to clear the placeholder and reset the
     * display state. The image's drawable callback is detached before the views are removed, so an
     * animated drawable stops calling back into the removed view. removeAllViews also drops the
     * transparent overlay added by the L and inverted-L layouts. The ad is destroyed last, through
     * destroyMethod.
     */
    public void dismissAd(View target, ViewGroup parent, NativeCustomTemplateAd ad) {
        Log.e("I/Ads", "dismissAd ");
        if (null != parent) {
            ImageView contentadImage = parent.findViewById(R.id.contentad_image);
            if (contentadImage != null) {
                Drawable drawable = contentadImage.getDrawable();
                if (drawable != null)
                    drawable.setCallback(null);
                contentadImage.setImageDrawable(null);
            }
            parent.removeAllViews();
        }
        isADDisplaying = false;
        isScale = false;
        // mUwall holds either a Bitmap or a GifDrawable, depending on whether the URL contained
        // ".gif". Both belong to Glide's cache and are left for Glide to release.
        mUwall = null;
        if (ad != null) {
            destroyMethod(ad);
        }
    }

    /**
     * Shows the U-shape ad's clickthrough image over the whole placeholder; the callback hears
     * onSuccess once the image is in, onError when the ad has none or it fails to load.
     */
    public void displayerFullAd(final ViewGroup parent, NativeCustomTemplateAd ad, final NexStreamingPlayerFragment.UshapeFullAdCallback callback) {
        // The callback must be non-null: it is called without a check on each outcome.
        if (parent == null || TextUtils.isEmpty(mClickthroughImage)) {
            callback.onError();
            return;
        }
        // Reuses the U-shape layout but forces its image to fill the placeholder.
        parent.removeAllViews();
        View adLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_ushape, parent, false);
        parent.addView(adLayout);
        ImageView image = adLayout.findViewById(R.id.contentad_image);
        image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Both listener methods return false, so Glide still puts the image or the error state
        // into the view itself. The failure path also removes the inflated layout so that no empty
        // frame stays behind.
        Glide.with(mContext).load(mClickthroughImage).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                parent.removeAllViews();
                callback.onError();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Set only here, so the flag stays false while the load is running and after it
                // fails.
                isFullADDisplaying = true;
                callback.onSuccess();
                return false;
            }
        }).into(image);
    }

    /** Takes the full ad down as dismissAd takes the U-shape down. */
    public void dismissFullAd(ViewGroup parent, NativeCustomTemplateAd ad) {
        dismissAd(null, parent, ad);
        isFullADDisplaying = false;
    }

    public void displayAd(ViewGroup parent, NativeCustomTemplateAd ad) {
        Log.e("I/Ads", "I/AdsdisplayAd ");
        // Set before rendering, so the flag is true even when the placeholder is null and nothing
        // is shown.
        isADDisplaying = true;
        displayUshapeAd(parent, ad);
    }

    private void displayUshapeAd(ViewGroup parent, NativeCustomTemplateAd ad) {
        Log.e("I/Ads", "I/AdsdisplayUshapeAd ");
        if (null == parent) {
            return;
        }
        // Old children, including an earlier overlay, are removed first. The empty layout stays
        // even when ad is null, and the impression is recorded only after the assets are bound.
        parent.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adLayout = mInflater.inflate(R.layout.layout_ad_ushape, parent, false);
        parent.addView(adLayout);
        if (null == ad) {
            return;
        }
        displayCustomTemplateAd(parent, adLayout, ad);
        ad.recordImpression();
        return;
    }

    /**
     * ad must be non-null, because its asset names are read before any check. The Image asset's
     * drawable is used directly; otherwise the ImageURL text is loaded through Glide, or mUwall is
     * reused when cacheImage already fetched it.
     */
    public void displayCustomTemplateAd(ViewGroup parent, View adLayout, final NativeCustomTemplateAd ad) {
        ImageView mContentImage = adLayout.findViewById(R.id.contentad_image);
        Log.e("I/Ads", "getAvailableAssetNames " + ad.getAvailableAssetNames());
        if (ad != null && ad.getImage("Image") != null) {
            mContentImage.setImageDrawable(ad.getImage("Image").getDrawable());
        } else if (null != ad && !TextUtils.isEmpty(ad.getText("ImageURL"))) {
            // The image takes the placeholder's current size, so a placeholder that has not been
            // laid out yet gives 0 by 0.
            ViewGroup.LayoutParams params = mContentImage.getLayoutParams();
            params.width = parent.getWidth();
            params.height = parent.getHeight();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.override(-1, -1);
            String url = ad.getText("ImageURL").toString();
            Log.e("I/Ads", "ImageURL:" + url);
            // The ".gif" test matches the one cacheImage applies to the same ImageURL text, so a
            // cached mUwall is a GifDrawable in this branch and a Bitmap in the other; the casts
            // rely on that.
            if (url.contains(".gif")) {
                if (mUwall != null) {
                    mContentImage.setImageDrawable((GifDrawable) mUwall);
                } else {
                    // Decoded as an animated GIF; the listener returns false in both cases,
                    // leaving the result and error handling to Glide.
                    Glide.with(mContext)
                            .asGif()
                            .load(url)
                            .apply(options)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(mContentImage);
                }
            } else {
                if (mUwall != null) {
                    mContentImage.setImageBitmap((Bitmap) mUwall);
                } else {
                    // Decoded as a bitmap; as in the GIF branch, the listener returns false, so
                    // Glide handles the result itself.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .apply(options)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(mContentImage);
                }
            }

        }
        // Only devices other than the STB type get a click listener. A tap reports a click on the
        // Image asset to the ad, then tells the Callback through onAdClick.
        if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            mContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.performClick("Image");
                        if (mCallback != null)
                            mCallback.onAdClick();
                    }
                }
            });
        }
    }


    /**
     * The STB device type always gets the animated U-shape. Elsewhere, an ad whose Type text is
     * exactly "Inverted-L-Shape" gets the inverted-L layout, and every other ad, a null one
     * included, gets the L layout. scaleDown true shows the ad and shrinks the player; false
     * restores the player and hides the ad. A null target or placeholder does nothing.
     */
    public void changePlayerSize(View target, ViewGroup adPlaceHolder, NativeCustomTemplateAd ad, boolean scaleDown) {
        if (target == null || adPlaceHolder == null) {
            return;
        }
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            changePlayerSizeForU(target, adPlaceHolder, ad, scaleDown);
        } else if (ad != null && !TextUtils.isEmpty(ad.getText("Type")) && "Inverted-L-Shape".equals(ad.getText("Type").toString())) {
            changePlayerSizeForJ(target, adPlaceHolder, ad, scaleDown);
        } else {
            changePlayerSizeForL(target, adPlaceHolder, ad, scaleDown);
        }
    }

    private void changePlayerSizeForU(final View target, final ViewGroup adPlaceHolder, final NativeCustomTemplateAd ad, final boolean scaleDown) {
        // Animates a 0-to-1 fraction linearly over 250 ms, and each frame maps it to a scale for
        // the placeholder. A show (scaleDown true) runs from 1.2 down to 1.0 and a hide from 1.0
        // up to 1.2; at fraction 0.5 a show gives 1.2 - 0.2 * 0.5 = 1.1.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(250);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (target == null || adPlaceHolder == null)
                    return;

                float start = 1.0f;
                float increment = 0.2f;
                if (scaleDown) {
                    start = 1.2f;
                    increment = -0.2f;
                }
                float value1 = start + increment * value;//插值器每次变化的值

                // Both views pivot on the screen's horizontal centre and top edge, and only the
                // placeholder's scale changes. screenWidth() / 2 is integer division, so a width
                // of 1081 pixels gives 540.
                target.setPivotX(screenWidth() / 2);
                target.setPivotY(0);
                adPlaceHolder.setPivotX(screenWidth() / 2);
                adPlaceHolder.setPivotY(0);
                adPlaceHolder.setScaleX(value1);
                adPlaceHolder.setScaleY(value1);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (target == null || adPlaceHolder == null) {
                    return;
                }
                // On show, the ad is put in at the start so it is visible while the placeholder
                // scales, and the player's pivot is saved in the static fields. On hide, the
                // player goes back to full size and gets the saved pivot back before the
                // placeholder grows.
                if (scaleDown) {
                    mPivotX = target.getPivotX();
                    mPivotY = target.getPivotY();
                    displayAd(adPlaceHolder, ad);
                    if (mAdUIStatusCallback != null) {
                        mAdUIStatusCallback.onAdUIStatus(AdUIStatus.SHOWED);
                    }
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    if (scaleDown) {
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    } else {
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    }
                    target.setPivotX(mPivotX);
                    target.setPivotY(mPivotY);
                    target.requestLayout();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == null || adPlaceHolder == null) {
                    return;
                }
                // The player shrinks only when the show ends, to 80% of the screen each way, for
                // example 1536 by 864 on a 1920 by 1080 display. The learn-more view is added only
                // when the ad had a scan track URL, and target must be a ViewGroup for that cast.
                if (scaleDown) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
                    params.width = (int) (screenWidth() * 0.8f);
                    params.height = (int) (screenHeight() * 0.8f);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    target.requestLayout();
                    if (!TextUtils.isEmpty(mScanTrackUrl)) {
                        LayoutInflater vi = LayoutInflater.from(mContext);
                        mLearnmoreButton = vi.inflate(R.layout.learnmore_ad_layout, null, false);
                        ((ViewGroup) target).addView(mLearnmoreButton);
                    }
                }
                // On hide, the learn-more view comes out before dismissAd clears the placeholder,
                // and HIDED is reported last.
                if (!scaleDown) {
                    if (mLearnmoreButton != null) {
                        ((ViewGroup) target).removeView(mLearnmoreButton);
                        mLearnmoreButton = null;
                    }
                    dismissAd(target, adPlaceHolder, ad);
                    if (mAdUIStatusCallback != null) {
                        mAdUIStatusCallback.onAdUIStatus(AdUIStatus.HIDED);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * The L layout, applied at once without animation. On show, the pivot is the right edge at the
     * output's top, and the ad is displayed before the overlay is added because displayAd clears
     * the placeholder's children. The player becomes 74% of the output rectangle with a left
     * margin of 13% of its width: 1920 by 1080 gives 1420 by 799 with a 249-pixel margin. Both
     * views need FrameLayout.LayoutParams.
     */
    private void changePlayerSizeForL(final View target, final ViewGroup parent, final NativeCustomTemplateAd ad, final boolean scaleDown) {
        if (scaleDown) {
            if (isScale)
                return;
            target.setPivotX(screenWidth());
            target.setPivotY(top);
            if (!isLive) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                parent.requestLayout();
            }
            displayAd(parent, ad);
            if (mAdUIStatusCallback != null) {
                mAdUIStatusCallback.onAdUIStatus(AdUIStatus.SHOWED);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            params.width = (int) (width * 0.74f);
            params.height = (int) (height * 0.74f);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = (int) ((width * 0.26f) / 2);
            target.requestLayout();

            // Transparent clickable overlay covering the shrunk player area
            final View view = new View(mContext);
            view.setPivotX(screenWidth());
            view.setPivotY(top);
            view.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (width * 0.74f), (int) (height * 0.74f));
            params2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params2.leftMargin = (int) ((width * 0.26f) / 2);
            view.setLayoutParams(params2);
            // As a clickable view, the overlay takes taps over the player's area so they do not
            // reach the views beneath it in the placeholder.
            view.setClickable(true);
            parent.addView(view, params2);
            // Set last, so a repeated shrink call returns early instead of adding another overlay.
            isScale = true;
        } else {
            // The restore runs whether or not a shrink happened. The player goes back to full size
            // with zero margins, the placeholder is cleared, and HIDED is reported.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = 0;
            params.topMargin = 0;
            target.requestLayout();
            dismissAd(target, parent, ad);
            if (mAdUIStatusCallback != null) {
                mAdUIStatusCallback.onAdUIStatus(AdUIStatus.HIDED);
            }
            isScale = false;
        }

    }

    /**
     * The same steps as the L layout, but the pivot and gravity use the left edge, and the player
     * keeps 80% of the output rectangle, offset by its left coordinate. A rectangle at left 100
     * sized 1920 by 1080 gives a 1536 by 864 player with a 100-pixel left margin.
     */
    public void changePlayerSizeForJ(final View target, final ViewGroup parent, final NativeCustomTemplateAd ad, final boolean scaleDown) {
        if (scaleDown) {
            if (isScale)
                return;
            target.setPivotX(0);
            target.setPivotY(top);
            if (!isLive) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                parent.requestLayout();
            }
            displayAd(parent, ad);
            if (mAdUIStatusCallback != null) {
                mAdUIStatusCallback.onAdUIStatus(AdUIStatus.SHOWED);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            params.width = (int) (width * 0.8f);
            params.height = (int) (height * 0.8f);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = left;
            target.requestLayout();

            // Transparent clickable overlay covering the shrunk player area
            final View view = new View(mContext);
            view.setPivotX(0);
            view.setPivotY(top);
            view.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (width * 0.8f), (int) (height * 0.8f));
            params2.gravity = Gravity.TOP | Gravity.LEFT;
            params2.leftMargin = left;
            view.setLayoutParams(params2);
            view.setClickable(true);
            parent.addView(view, params2);
            isScale = true;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = 0;
            params.topMargin = 0;
            target.requestLayout();
            dismissAd(target, parent, ad);
            if (mAdUIStatusCallback != null) {
                mAdUIStatusCallback.onAdUIStatus(AdUIStatus.HIDED);
            }
            isScale = false;
        }

    }

    public void changePlayerSizeWorkround(View workround, ViewGroup placeholder, NativeCustomTemplateAd ad) {
    }

    /**
     * Removes the learn-more view, sets the player to match-parent size with margins from the
     * output rectangle's left and top, and resets the placeholder's scale to 1. Unlike dismissAd,
     * it leaves the placeholder's children, isScale and the ad in place; only isADDisplaying is
     * cleared.
     */
    public void changePlayerSizeForFull(View target, final ViewGroup parent, final NativeCustomTemplateAd ad) {
        if (target == null || parent == null) {
            return;
        }
        View view = mLearnmoreButton;
        if (view != null) {
            ((ViewGroup) target).removeView(view);
            mLearnmoreButton = null;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = left;
        params.topMargin = top;
        target.requestLayout();

        parent.setPivotX(screenWidth() / 2);
        parent.setPivotY(0);
        parent.setScaleX(1f);
        parent.setScaleY(1f);
        isADDisplaying = false;
    }

    /**
     * Static, so the pivot saved by one U-shape show is shared by every instance; the value is -1
     * until the first show saves one.
     */
    private static float mPivotX = -1;
    private static float mPivotY = -1;

    /**
     * The display's pixel size from the application context's resources, read on each call.
     */
    private int screenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 如果没有获取到Surface尺寸大小的位置，则准备用这个组装参数。
     *
     * @param target
     * @param adPlaceHolder
     * @param ad
     * @param scaleDown
     */
    public void willChangePlayerSizeForL(View target, ViewGroup adPlaceHolder, NativeCustomTemplateAd ad, boolean scaleDown) {
        // Only one pending resize is kept, so a second call before setOutputPos replaces the
        // first. The replay goes through changePlayerSize, so it can still choose the U-shape or
        // the inverted-L layout.
        isWill = true;
        this.target = target;
        this.adPlaceHolder = adPlaceHolder;
        this.ad = ad;
        this.scaleDown = scaleDown;
    }

    /**
     * Starts an asynchronous Glide fetch, decoded as a GIF when the URL contains ".gif" and as a
     * bitmap otherwise. The result becomes mUwall only when isUwall is true; otherwise it is
     * dropped. Nothing starts while the pending-resize ad field is null or the URL is empty, and a
     * failed load leaves mUwall as it was.
     */
    public void cacheImage(final boolean isUwall, String ImageURL) {
        if (ad != null && !TextUtils.isEmpty(ImageURL)) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.override(-1, -1);
            String url = ImageURL;
            Log.e("I/Ads", "ImageURL:" + url);
            if (url.contains(".gif")) {
                Glide.with(mContext)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                if (isUwall) {
                                    mUwall = resource;
                                }
                            }
                        });
            } else {
                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (isUwall) {
                                    mUwall = resource;
                                }
                            }

                        });
            }
        }
    }

    public String getOneClickBuyFeedURL() {
        return "";
    }

    public boolean isOCB() {
        return false;
    }

    /**
     * Calls the ad's public destroy method by reflection on its runtime class; getMethod also
     * finds inherited public methods. A missing method, an access failure or an exception thrown
     * inside destroy is printed and swallowed, so dismissing carries on past any of these three
     * cases.
     */
    public void destroyMethod(NativeCustomTemplateAd ad) {
        if (ad != null) {
            Class<NativeCustomTemplateAd> adClass = (Class<NativeCustomTemplateAd>) ad.getClass();
            try {
                Method destory = adClass.getMethod("destroy");
                destory.invoke(ad);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
