package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
