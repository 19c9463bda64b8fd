package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface AdsLoader {
    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    void requestAds(AdsRequest request);
    void contentComplete();
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void addAdsLoadedListener(AdsLoadedListener listener);
    void removeAdsLoadedListener(AdsLoadedListener listener);
}
