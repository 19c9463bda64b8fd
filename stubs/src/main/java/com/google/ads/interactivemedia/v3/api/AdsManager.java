package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface AdsManager extends BaseManager {
    void start();
    void pause();
    void resume();
    void skip();
    void discardAdBreak();
    List<Float> getAdCuePoints();
}
