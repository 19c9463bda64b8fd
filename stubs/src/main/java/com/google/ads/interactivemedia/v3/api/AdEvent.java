package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface AdEvent {
    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, PAUSED, RESUMED, COMPLETED, STARTED,
        ALL_ADS_COMPLETED, LOG, SKIPPABLE_STATE_CHANGED, AD_PROGRESS, CLICKED, SKIPPED, FIRST_QUARTILE,
        MIDPOINT, THIRD_QUARTILE, AD_BREAK_ENDED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();
}
