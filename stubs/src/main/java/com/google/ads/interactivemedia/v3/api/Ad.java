package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface Ad {
    AdPodInfo getAdPodInfo();
    double getSkipTimeOffset();
    boolean isSkippable();
    String getSurveyUrl();
    String getTraffickingParameters();
    String getAdId();
    String getCreativeId();
    String getCreativeAdId();
    double getDuration();
    String getTitle();
}
