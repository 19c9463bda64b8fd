package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public interface ImaSdkSettings {
    void setLanguage(String language);
    void setPpid(String ppid);
}
