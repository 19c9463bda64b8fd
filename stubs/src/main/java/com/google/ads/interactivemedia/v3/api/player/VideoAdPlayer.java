package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface VideoAdPlayer {
    /**
     * This callback lacks onBuffering, onContentComplete and onVolumeChanged, which the IMA SDK's
     * callback also declares.
     */
    interface VideoAdPlayerCallback {
        void onLoaded(AdMediaInfo info);
        void onPlay(AdMediaInfo info);
        void onPause(AdMediaInfo info);
        void onResume(AdMediaInfo info);
        void onEnded(AdMediaInfo info);
        void onError(AdMediaInfo info);
        void onAdProgress(AdMediaInfo info, VideoProgressUpdate update);
    }

    void addCallback(VideoAdPlayerCallback callback);
    void removeCallback(VideoAdPlayerCallback callback);
    VideoProgressUpdate getAdProgress();
    int getVolume();
    void loadAd(AdMediaInfo info, AdPodInfo podInfo);
    void playAd(AdMediaInfo info);
    void pauseAd(AdMediaInfo info);
    void stopAd(AdMediaInfo info);
    void release();
}
