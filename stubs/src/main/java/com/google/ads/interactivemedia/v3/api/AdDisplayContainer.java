package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface AdDisplayContainer {
    ViewGroup getAdContainer();
    void setAdContainer(ViewGroup container);
    void unregisterAllVideoControlsOverlays();
    void destroy();
}
