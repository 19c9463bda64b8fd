/*
 * Callbacks a host supplies to the video ad agent, for skip info, completion, data requests,
 * events, fetch results and timeouts. The host also provides the skip title view, an IMA
 * ContentProgressProvider for content progress, and the container where ad UI is placed.
 */
package com.cydara.media.extension.ima.listener;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;

public interface TVBMobileVideoAdListener {
    void onVideoAdsSkip(boolean isSkippable, double skipTimeOffset);
    
    void onFinishedVideoAd();
    
    void onVideoAdsDataSendingRequest();
    
    void onVideoAdsDataResponese(boolean result);
    
    void onVideoAdsEventResponse(boolean isSkippable, int relItemId, int adtype, int vwzone, double timestamp,
            String url);
    
    void onVideoAdFetchSuccess();
    
    void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error);

    void onAdsTimeOut(String message);
    
    View getSkipAdTitle();
    
    ContentProgressProvider getContentProgressProvider();
    
    ViewGroup getAdUiContainer();
}
