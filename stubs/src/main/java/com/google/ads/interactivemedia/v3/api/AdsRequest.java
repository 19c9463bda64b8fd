package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface AdsRequest {
    void setAdTagUrl(String url);
    String getAdTagUrl();
    void setContentProgressProvider(ContentProgressProvider provider);
}
