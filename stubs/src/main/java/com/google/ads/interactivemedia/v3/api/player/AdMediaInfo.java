package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
