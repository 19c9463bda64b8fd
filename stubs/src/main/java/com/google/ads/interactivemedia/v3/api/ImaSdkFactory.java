package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves. It makes the SDK's
 * settings, requests and containers; its ads loader has no ad server to ask, so every ad request
 * ends, on the main looper, in an ad error for the loader's error listeners.
 */
public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings() {
            @Override
            public void setLanguage(String language) {
            }

            @Override
            public void setPpid(String ppid) {
            }
        };
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings() {
            @Override
            public void setLoadVideoTimeout(int timeoutMs) {
            }

            @Override
            public void setMimeTypes(List<String> mimeTypes) {
            }

            @Override
            public void setFocusSkipButtonWhenAvailable(boolean focus) {
            }

            @Override
            public void setEnablePreloading(boolean enable) {
            }
        };
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest() {
            private String url;

            @Override
            public void setAdTagUrl(String url) {
                this.url = url;
            }

            @Override
            public String getAdTagUrl() {
                return url;
            }

            @Override
            public void setContentProgressProvider(ContentProgressProvider provider) {
            }
        };
    }

    public static AdDisplayContainer createAdDisplayContainer(final ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer() {
            private ViewGroup adContainer = container;

            @Override
            public ViewGroup getAdContainer() {
                return adContainer;
            }

            @Override
            public void setAdContainer(ViewGroup container) {
                adContainer = container;
            }

            @Override
            public void unregisterAllVideoControlsOverlays() {
            }

            @Override
            public void destroy() {
            }
        };
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new AdsLoader() {
            private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

            @Override
            public void requestAds(AdsRequest request) {
                final AdError error = new AdError(AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR,
                        "No ad server for " + request.getAdTagUrl());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                            listener.onAdError(new AdErrorEvent() {
                                @Override
                                public AdError getError() {
                                    return error;
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void contentComplete() {
            }

            @Override
            public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
                errorListeners.add(listener);
            }

            @Override
            public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
                errorListeners.remove(listener);
            }

            @Override
            public void addAdsLoadedListener(AdsLoadedListener listener) {
            }

            @Override
            public void removeAdsLoadedListener(AdsLoadedListener listener) {
            }
        };
    }
}
