/*
 * Operations an ad agent calls on the player: playing, pausing, stopping and loading an ad, and
 * reading positions, durations and volume. It also carries callbacks that report click-throughs,
 * errors, ad events, skips, data requests and responses, completion, fetch results and timeouts.
 */
package com.cydara.media.extension.ima.listener;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;

public interface AdPlayerControl {
    void playAd(int contentPosition);

    void pauseAd();

    void stopAd();

    void loadAd(String adTagUrl, AdPodInfo clientAdPodInfo);

    int getPlayerCurrentPosition();

    int getPlayerDuration();

    int getVolume();

    int getAdCurrentPosition();

    int getAdDuration();

    void onVideoAdClickThrough(AdEvent event);
    
    void onVideoAdsError(int adType);
    
    void onVideoAdsEventResponse(boolean isLive, int adType, int videoType, int clickTimePosition, double time,
            String url);

    void onVideoAdsSkip();

    void onVideoAdsDataSendingRequest();

    void onVideoAdsDataResponese(boolean result);

    void onFinishedVideoAd();

    void onVideoAdFetchSuccess();

    void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error);

    void onAdsTimeOut(String message);
}
