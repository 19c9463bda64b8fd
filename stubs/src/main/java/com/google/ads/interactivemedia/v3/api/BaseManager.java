package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface BaseManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void addAdEventListener(AdEvent.AdEventListener listener);
    void removeAdEventListener(AdEvent.AdEventListener listener);
    void init(AdsRenderingSettings settings);
    Ad getCurrentAd();
    void destroy();
    com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate getAdProgress();
}
