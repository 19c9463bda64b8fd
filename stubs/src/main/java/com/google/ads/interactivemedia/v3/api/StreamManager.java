package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface StreamManager extends BaseManager {
    List<CuePoint> getCuePoints();
}
