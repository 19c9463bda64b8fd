package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the Google IMA SDK (see ImaSdkFactory): the ads manager of one VAST answer. Its
 * inline linear ads form one pre-roll break, played one after another through the VideoAdPlayer
 * of the display container: the content is paused, each ad is loaded, played and started, and
 * when the player reports its end (or the ad is skipped past its skip offset) the next follows;
 * after the last the content resumes. A media error ends the break with an ad error.
 */
class VastAdsManager implements AdsManager, VideoAdPlayer.VideoAdPlayerCallback {

    /** One inline ad of the VAST answer, with its place in the break. */
    static class VastAd implements Ad, AdPodInfo {
        String adId;
        String creativeId;
        String creativeAdId;
        String title;
        String traffickingParameters;
        String clickThroughUrl;
        double duration;
        double skipTimeOffset = -1;
        int adPosition;
        int totalAds;
        final List<String[]> mediaFiles = new ArrayList<>();
        AdMediaInfo media;

        @Override public AdPodInfo getAdPodInfo() { return this; }
        @Override public double getSkipTimeOffset() { return skipTimeOffset; }
        @Override public boolean isSkippable() { return skipTimeOffset >= 0; }
        @Override public String getSurveyUrl() { return null; }
        @Override public String getTraffickingParameters() { return traffickingParameters; }
        @Override public String getAdId() { return adId; }
        @Override public String getCreativeId() { return creativeId; }
        @Override public String getCreativeAdId() { return creativeAdId; }
        @Override public double getDuration() { return duration; }
        @Override public String getTitle() { return title; }
        @Override public int getPodIndex() { return 0; }
        @Override public int getAdPosition() { return adPosition; }
        @Override public int getTotalAds() { return totalAds; }
        @Override public double getMaxDuration() { return -1; }
        @Override public double getTimeOffset() { return 0; }
    }

    private final List<VastAd> ads;
    private final VideoAdPlayer player;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private int current = -1;

    VastAdsManager(List<VastAd> ads, VideoAdPlayer player) {
        this.ads = ads;
        this.player = player;
    }

    /** The inline linear ads of a VAST document, with their media files, skip offset and click-through. */
    static List<VastAd> parse(byte[] vast) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(vast)).getDocumentElement();
        List<VastAd> ads = new ArrayList<>();
        // Only InLine ads are read here: Wrapper ads are not followed, and no Impression or
        // Tracking URL is ever requested. The IMA SDK fetches the VAST that a Wrapper points to
        // and pings those URLs.
        NodeList inlines = root.getElementsByTagName("InLine");
        for (int i = 0; i < inlines.getLength(); i++) {
            Element inline = (Element) inlines.item(i);
            Element linear = first(inline, "Linear");
            if (linear == null) {
                continue;
            }
            VastAd ad = new VastAd();
            ad.adId = ((Element) inline.getParentNode()).getAttribute("id");
            Element creative = (Element) linear.getParentNode();
            ad.creativeId = creative.getAttribute("id");
            ad.creativeAdId = creative.getAttribute("adId");
            ad.title = text(first(inline, "AdTitle"));
            ad.traffickingParameters = text(first(linear, "AdParameters"));
            ad.clickThroughUrl = text(first(linear, "ClickThrough"));
            ad.duration = seconds(text(first(linear, "Duration")));
            if (linear.hasAttribute("skipoffset")) {
                ad.skipTimeOffset = seconds(linear.getAttribute("skipoffset"));
            }
            NodeList files = linear.getElementsByTagName("MediaFile");
            for (int f = 0; f < files.getLength(); f++) {
                Element file = (Element) files.item(f);
                ad.mediaFiles.add(new String[] {file.getAttribute("type"), text(file)});
            }
            ads.add(ad);
        }
        return ads;
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    /** "hh:mm:ss(.mmm)" as seconds. */
    private static double seconds(String time) {
        double seconds = 0;
        if (time != null) {
            for (String part : time.split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
        }
        return seconds;
    }

    @Override
    public void init(AdsRenderingSettings settings) {
        List<String> mimeTypes = ((ImaSdkFactory.RenderingSettings) settings).mimeTypes;
        List<VastAd> playable = new ArrayList<>();
        for (VastAd ad : ads) {
            for (String[] file : ad.mediaFiles) {
                if (ad.media == null && (mimeTypes == null || mimeTypes.contains(file[0]))) {
                    ad.media = new AdMediaInfo(file[1]);
                    playable.add(ad);
                }
            }
        }
        ads.retainAll(playable);
        for (VastAd ad : ads) {
            ad.adPosition = ads.indexOf(ad) + 1;
            ad.totalAds = ads.size();
        }
        if (ads.isEmpty()) {
            fireError(new AdError(AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH, "No ad media of the types allowed"));
            return;
        }
        player.addCallback(this);
        fire(AdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        if (current == -1 && !ads.isEmpty()) {
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            next();
        }
    }

    private void next() {
        current++;
        if (current < ads.size()) {
            VastAd ad = ads.get(current);
            player.loadAd(ad.media, ad);
            player.playAd(ad.media);
            fire(AdEvent.AdEventType.STARTED);
        } else {
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    }

    private boolean playing(AdMediaInfo info) {
        return getCurrentAd() != null && ads.get(current).media == info;
    }

    /** The player's end of an ad, answered after its callbacks have run, as the SDK answers. */
    @Override
    public void onEnded(final AdMediaInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playing(info)) {
                    fire(AdEvent.AdEventType.COMPLETED);
                    next();
                }
            }
        });
    }

    @Override
    public void onError(final AdMediaInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playing(info)) {
                    current = ads.size();
                    fireError(new AdError(AdError.AdErrorCode.VIDEO_PLAY_ERROR, "The ad media did not play: " + info.getUrl()));
                }
            }
        });
    }

    @Override public void onLoaded(AdMediaInfo info) { }
    @Override public void onPlay(AdMediaInfo info) { }
    @Override public void onPause(AdMediaInfo info) { }
    @Override public void onResume(AdMediaInfo info) { }
    /**
     * Progress from the player raises no FIRST_QUARTILE, MIDPOINT or THIRD_QUARTILE event here,
     * while the IMA SDK fires them as an ad plays.
     */
    @Override public void onAdProgress(AdMediaInfo info, VideoProgressUpdate update) { }

    @Override
    public void pause() {
        if (getCurrentAd() != null) {
            player.pauseAd(ads.get(current).media);
            fire(AdEvent.AdEventType.PAUSED);
        }
    }

    @Override
    public void resume() {
        if (getCurrentAd() != null) {
            player.playAd(ads.get(current).media);
            fire(AdEvent.AdEventType.RESUMED);
        }
    }

    /** Skips the ad that plays once its skip offset has passed. */
    @Override
    public void skip() {
        VastAd ad = (VastAd) getCurrentAd();
        if (ad != null && ad.isSkippable() && player.getAdProgress().getCurrentTime() >= ad.skipTimeOffset) {
            player.stopAd(ad.media);
            fire(AdEvent.AdEventType.SKIPPED);
            next();
        }
    }

    /** Drops the rest of the break that plays, with no more events. */
    @Override
    public void discardAdBreak() {
        if (getCurrentAd() != null) {
            player.stopAd(ads.get(current).media);
        }
        current = ads.size();
    }

    @Override
    public List<Float> getAdCuePoints() {
        return Collections.singletonList(0f);
    }

    @Override
    public Ad getCurrentAd() {
        return current >= 0 && current < ads.size() ? ads.get(current) : null;
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        return getCurrentAd() == null ? VideoProgressUpdate.VIDEO_TIME_NOT_READY : player.getAdProgress();
    }

    @Override
    public void destroy() {
        discardAdBreak();
        player.removeCallback(this);
        errorListeners.clear();
        eventListeners.clear();
    }

    @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    @Override public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    @Override public void addAdEventListener(AdEvent.AdEventListener listener) { eventListeners.add(listener); }
    @Override public void removeAdEventListener(AdEvent.AdEventListener listener) { eventListeners.remove(listener); }

    private void fire(final AdEvent.AdEventType type) {
        final Ad ad = getCurrentAd();
        AdEvent event = new AdEvent() {
            @Override public AdEventType getType() { return type; }
            @Override public Ad getAd() { return ad; }
            @Override public Map<String, String> getAdData() { return new HashMap<>(); }
        };
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }

    private void fireError(final AdError error) {
        ImaSdkFactory.fireError(errorListeners, error);
    }
}
