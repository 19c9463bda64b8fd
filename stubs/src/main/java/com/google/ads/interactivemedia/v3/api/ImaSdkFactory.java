package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves. It makes the SDK's
 * settings, requests and containers. Its ads loader fetches the VAST document at the request's ad
 * tag URL on a thread of its own and answers on the main looper: with an ads manager for the
 * document's inline ads (VastAdsManager), which plays them through the display container's
 * VideoAdPlayer, or with an ad error when the tag can't be fetched, is no VAST or holds no ad.
 */
public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        // Both setters drop their value, where the IMA SDK's settings keep it.
        return new ImaSdkSettings() {
            @Override
            public void setLanguage(String language) {
            }

            @Override
            public void setPpid(String ppid) {
            }
        };
    }

    /** The rendering settings that the ads manager reads: the ad media types allowed. */
    static class RenderingSettings implements AdsRenderingSettings {
        List<String> mimeTypes;

        /**
         * The IMA SDK gives up on ad media that takes longer than this timeout to load; here the
         * value is dropped, as is the preloading flag below.
         */
        @Override
        public void setLoadVideoTimeout(int timeoutMs) {
        }

        @Override
        public void setMimeTypes(List<String> mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        @Override
        public void setFocusSkipButtonWhenAvailable(boolean focus) {
        }

        @Override
        public void setEnablePreloading(boolean enable) {
        }
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new RenderingSettings();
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

            // Dropped, where the IMA SDK polls this provider for the content's playhead to start
            // ad breaks during the content.
            @Override
            public void setContentProgressProvider(ContentProgressProvider provider) {
            }
        };
    }

    /** A display container: the ads' view and the player that plays them. */
    static class Container implements AdDisplayContainer {
        private ViewGroup adContainer;
        final VideoAdPlayer player;

        Container(ViewGroup adContainer, VideoAdPlayer player) {
            this.adContainer = adContainer;
            this.player = player;
        }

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
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new Container(container, player);
    }

    static void fireError(List<AdErrorEvent.AdErrorListener> listeners, final AdError error) {
        AdErrorEvent event = new AdErrorEvent() {
            @Override
            public AdError getError() {
                return error;
            }
        };
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(listeners)) {
            listener.onAdError(event);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, final AdDisplayContainer container) {
        return new AdsLoader() {
            private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
            private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

            @Override
            public void requestAds(final AdsRequest request) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdError error = null;
                        List<VastAdsManager.VastAd> ads = null;
                        try {
                            ads = VastAdsManager.parse(fetch(request.getAdTagUrl()));
                            if (ads.isEmpty()) {
                                error = new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ad in the VAST answer");
                            }
                        } catch (IOException e) {
                            error = new AdError(AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR, String.valueOf(e));
                        } catch (Exception e) {
                            error = new AdError(AdError.AdErrorCode.VAST_MALFORMED_RESPONSE, String.valueOf(e));
                        }
                        answer(ads, error);
                    }
                }).start();
            }

            private void answer(final List<VastAdsManager.VastAd> ads, final AdError error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            fireError(errorListeners, error);
                            return;
                        }
                        final AdsManager manager = new VastAdsManager(ads,
                                container == null ? null : ((Container) container).player);
                        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent() {
                            @Override
                            public AdsManager getAdsManager() {
                                return manager;
                            }

                            @Override
                            public StreamManager getStreamManager() {
                                return null;
                            }
                        };
                        for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                            listener.onAdsManagerLoaded(event);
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
                loadedListeners.add(listener);
            }

            @Override
            public void removeAdsLoadedListener(AdsLoadedListener listener) {
                loadedListeners.remove(listener);
            }
        };
    }
}
