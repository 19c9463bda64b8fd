package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for ExoPlayer's extension-ima, which is not served: an ExoPlayer AdsLoader over the
 * IMA SDK stand-in. It asks the IMA ads loader for the ad tag; the content plays with no ads (the
 * ads that load are not played), and on an ad error the player's ads source is told of it.
 */
public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private final Context context;
        private ImaSdkSettings imaSdkSettings;
        /**
         * The listener is kept but never passed on, so no ad events reach it. ExoPlayer's loader
         * forwards the IMA ad events to it.
         */
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        /**
         * This setter and the timeout and MIME type setters below are ignored here. ExoPlayer's
         * builder applies them to its IMA requests.
         */
        public Builder setFocusSkipButtonWhenAvailable(boolean focus) {
            return this;
        }

        public Builder setMediaLoadTimeoutMs(int timeoutMs) {
            return this;
        }

        public Builder setVastLoadTimeoutMs(int timeoutMs) {
            return this;
        }

        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }

        public Builder setAdMediaMimeTypes(List<String> mimeTypes) {
            return this;
        }

        public ImaAdsLoader build() {
            ImaSdkSettings settings = imaSdkSettings != null ? imaSdkSettings
                    : ImaSdkFactory.getInstance().createImaSdkSettings();
            return new ImaAdsLoader(ImaSdkFactory.getInstance().createAdsLoader(context, settings, null));
        }
    }

    private final com.google.ads.interactivemedia.v3.api.AdsLoader adsLoader;

    private ImaAdsLoader(com.google.ads.interactivemedia.v3.api.AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }

    public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() {
        return adsLoader;
    }

    /**
     * This does nothing here, while ExoPlayer's loader skips the ad that is playing.
     */
    public void skipAd() {
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(final AdsMediaSource adsMediaSource, final DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, final EventListener eventListener) {
        // The playback state has no ad groups, so ExoPlayer plays the content alone. ExoPlayer's
        // loader builds the groups from the IMA cue points.
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                adsLoader.removeAdErrorListener(this);
                eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(
                        new IOException(event.getError())), adTagDataSpec);
            }
        });
        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(adTagDataSpec.uri.toString());
        adsLoader.requestAds(request);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
    }
}
