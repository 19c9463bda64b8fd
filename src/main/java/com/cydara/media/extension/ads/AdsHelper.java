/*
 * Builds, loads and displays Google Mobile Ads publisher banner views for subclasses that supply a
 * network id and ad site. A request is assembled by turning ContentValues into an AdMobExtras
 * bundle of strings and wrapping it in a PublisherAdRequest. The ad unit id is made by joining
 * unit parts with the path separator. Views are created or configured with sizes, unit id and
 * request, and loading starts immediately. prepareAdView keeps a view hidden until its listener
 * either stretches the loaded ad to screen width and shows it, or hides it on failure. show
 * replaces whatever ad a container holds, destroying the old view first.
 */
package com.cydara.media.extension.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.cydara.media.util.Util;

import java.io.File;
import java.util.Map;

public abstract class AdsHelper {
    public static final String TAG = "AdsHelper";

    /**
     * Default to 0 and null until a subclass assigns them.
     */
    protected int networkId = 0;
    protected String adSite = null;

    public DeviceType getDeviceType(Context context) {
        return Util.isTabletDevice(context) ? DeviceType.TABLET : DeviceType.PHONE;
    }

    protected abstract int getNetworkId();

    protected abstract String getAdSite();

    /**
     * Returns the given array unchanged, so callers get exactly the sizes they pass. Because it is
     * protected and not final, a subclass may override it to change the list.
     */
    protected AdSize[] prepareAdSizes(AdSize... adSizes) {
        return adSizes;
    }

    /**
     * Builds a size as wide as the screen in density-independent units, with the height scaled to
     * keep the given size's aspect ratio.
     */
    public static AdSize reAdSize(Activity activity, AdSize adSize) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts the screen width from pixels to density-independent units; for example, 1080 px
        // at density 3.0 gives 360.
        int screenWidth = (int) Math.floor(outMetrics.widthPixels / density);

        int adWidth = screenWidth;
        // The multiply and divide are done on ints, so the quotient is already truncated when
        // Math.ceil sees it. For example, a 320x50 size at width 360 gives 50*360/320 = 56.
        int adHeight = (int) Math.ceil((adSize.getHeight() * adWidth) / adSize.getWidth());
        return new AdSize(adWidth, adHeight);
    }

    /**
     * Prefixes each non-null part with File.separator and drops null parts. For example, ("a",
     * null, 3) gives "/a/3", while a null or empty argument list gives "".
     */
    protected String getAdUnitId(Object... adUnits) {
        StringBuffer adUnitIdBuffer = new StringBuffer();

        if (adUnits != null) {
            for (Object unit : adUnits) {
                if (unit != null) {
                    adUnitIdBuffer.append(File.separator + unit);
                }
            }
        }

        return adUnitIdBuffer.toString();
    }

    protected PublisherAdRequest getPublisherAdRequest(AdMobExtras extras) {
        return new PublisherAdRequest.Builder().addNetworkExtras(extras).build();
    }

    /**
     * Copies every entry of the values into a bundle as a string; null values yield an empty
     * bundle.
     */
    protected synchronized AdMobExtras getAdMobExtras(ContentValues values) {
        Bundle tagsBundle = new Bundle();

        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                // String.valueOf turns a null entry value into the text "null".
                tagsBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return new AdMobExtras(tagsBundle);
    }

    /**
     * A call with exactly one String after the request binds to the String overload instead. That
     * id is then used as given, with no leading separator.
     */
    protected PublisherAdView getPublisherAdView(Activity activity, AdSize[] adSizes,
            PublisherAdRequest request, Object... adUnits) {
        return getPublisherAdView(activity, adSizes, request, getAdUnitId(adUnits));
    }

    protected PublisherAdView getPublisherAdView(Activity activity, AdSize[] adSizes,
            PublisherAdRequest request, String adUnitId) {
        PublisherAdView adView = new PublisherAdView(activity);
        // Sizes and unit id are set before loadAd so the request goes out with them in place.
        adView.setAdSizes(adSizes);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(request);
        return adView;
    }

    /**
     * The listener is attached before loadAd, so it receives the callbacks for this load.
     */
    protected PublisherAdView getPublisherAdView(Activity activity, AdListener listener,
            AdSize[] adSizes, PublisherAdRequest request, String adUnitId) {
        PublisherAdView adView = new PublisherAdView(activity);
        adView.setAdListener(listener);
        adView.setAdSizes(adSizes);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(request);

        return adView;
    }

    protected AdListener getFitPhoneSizeAdListener(final Activity activity, final PublisherAdView publisherAdView) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only these four codes are logged; any other code skips logging, but the view is
                // still hidden below.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INTERNAL_ERROR");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INVALID_REQUEST");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NETWORK_ERROR");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NO_FILL");
                        break;
                }
                publisherAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                try {
                    // Replaces the view's sizes with the loaded size stretched to screen width,
                    // then shows it. If anything throws, the stack trace is printed and the view
                    // stays hidden.
                    publisherAdView.setAdSizes(reAdSize(activity, publisherAdView.getAdSize()));
                    publisherAdView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sets the view to fill its parent's width, attaches the resize listener, then sets sizes and
     * unit id before starting the load.
     */
    public PublisherAdView prepareAdView(Activity activity, final PublisherAdView publisherAdView,
            AdSize[] adSize, PublisherAdRequest request, String adUnitId) {
        publisherAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        publisherAdView.setAdListener(getFitPhoneSizeAdListener(activity, publisherAdView));
        publisherAdView.setAdSizes(adSize);
        publisherAdView.setAdUnitId(adUnitId);
        publisherAdView.loadAd(request);
        // Starts hidden; only the listener's onAdLoaded makes it visible.
        publisherAdView.setVisibility(View.GONE);

        return publisherAdView;
    }

    /**
     * A null root does nothing, leaving the given view unattached.
     */
    protected void show(ViewGroup root, PublisherAdView adView) {
        if (root != null) {
            clearAd(root);
            root.addView(adView);
        }
    }

    protected void clearAd(ViewGroup root) {
        try {
            // An empty root gives a null child, so nothing is destroyed and removeAllViews has
            // nothing to remove. If the first child is not a PublisherAdView, the cast throws, the
            // trace is printed and the children stay.
            PublisherAdView oldAdView = (PublisherAdView) root.getChildAt(0);
            if (oldAdView != null) {
                oldAdView.destroyDrawingCache();
                oldAdView.destroy();
            }
            root.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum DeviceType {
        PHONE("phone"),
        TABLET("tablet");

        private String value = null;

        DeviceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    
    public enum AdType {
        AFTER_VOTE("aftervote"),
        BANNER("banner"),
        HEAD_SHOT("headshot"),
        MID_FRONT("midfront"),
        OVERLAY("overlay"),
        SPLASH("splash");
        
        private String value = null;
        
        AdType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
    }
}
