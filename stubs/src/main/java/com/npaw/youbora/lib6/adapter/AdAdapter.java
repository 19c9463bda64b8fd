/*
 * Ad metadata getters give null or UNKNOWN; click, quartile, manifest and break-stop events go
 * only to report; skip is a stop.
 */
package com.npaw.youbora.lib6.adapter;

import java.util.List;

/**
 * Stand-in for NPAW's Youbora library (see plugin.Plugin): the view of one ad player.
 */
public class AdAdapter<T> extends PlayerAdapter<T> {

    public enum AdPosition { PRE, MID, POST, UNKNOWN }

    public enum ManifestError { NO_RESPONSE, EMPTY_RESPONSE, WRONG_RESPONSE }

    public AdAdapter(T player) {
        super(player);
    }

    public Flags getAdFlags() {
        return getFlags();
    }

    public AdPosition getPosition() {
        return AdPosition.UNKNOWN;
    }

    public Integer getGivenAds() {
        return null;
    }

    public Integer getGivenBreaks() {
        return null;
    }

    public List<?> getBreaksTime() {
        return null;
    }

    public String getAdCreativeId() {
        return null;
    }

    public Boolean getIsAdSkippable() {
        return null;
    }

    public String getAdProvider() {
        return null;
    }

    public void fireClick(String url) {
        report("click " + url, null);
    }

    public void fireSkip() {
        fireStop();
    }

    public void fireQuartile(int quartile) {
        report("quartile " + quartile, null);
    }

    public void fireAdBreakStop() {
        getFlags().isAdBreakStarted = false;
        report("break stop", null);
    }

    public void fireManifest(ManifestError error, String message) {
        report("manifest " + error + " " + message, null);
    }
}
