/*
 * Connects the IMA ads SDK to a Youbora ad adapter by turning IMA ad events and errors into the
 * adapter's fire calls and answering its metric getters from the current ad and manager. When the
 * adapter is built from an AdsLoader, the loaded listener stores the AdsManager or StreamManager
 * as the player once it is created. registerListeners then attaches the event and error listeners
 * to that player. onAdEvent stores each event's ad in currentAd, which the getters read until
 * fireStop clears it through resetValues.
 */
package com.npaw.ima

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.BaseManager
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.npaw.youbora.lib6.YouboraLog
import com.npaw.youbora.lib6.adapter.AdAdapter

/**
 * An Adapter class that extend from AdAdapter.
 * This class has all the getters for getting all the metrics,
 * also handles all the firing events needed for reporting to our backend.
 *
 * @param loader AdsLoader asociated to the IMA's SDK.
 */
class ImaAdapter : AdAdapter<BaseManager>, AdEvent.AdEventListener {
    /**
     * Holds the ad from the most recent event; it is null before the first event and again after
     * each stop.
     */
    private var currentAd: Ad? = null
    /**
     * Holds the position recorded at the last completion; once it is POST, later completions leave
     * it unchanged.
     */
    private var lastPosition: AdPosition? = null
    /**
     * Holds the pod size taken from the last LOADED ad, and falls back to the base adapter's value
     * after each stop.
     */
    private var totalAds: Int? = null
    private var adsLoader: AdsLoader? = null

    /**
     * The base starts with no player, and listeners are attached only when a loader is given, so
     * the player arrives later through adsLoadedListener.
     */
    constructor(loader: AdsLoader?) : super(null) {
        this.adsLoader = loader
        // Calls super.getGivenAds() because this class's own override would just return totalAds,
        // which is still null here.
        this.totalAds = super.getGivenAds()
        if (adsLoader != null) {
            adsLoader?.addAdsLoadedListener(adsLoadedListener)
            adsLoader?.addAdErrorListener(adErrorListener)
        }
    }

    /**
     * Delegates with no loader, so no loaded or loader error listeners are attached, and the given
     * manager becomes the player directly.
     */
    constructor(adsManager: AdsManager) : this(null) {
        this.player = adsManager
    }

    override fun registerListeners() {
        super.registerListeners()
        // Attaches the same error listener and event listener pair that unregisterListeners later
        // removes from the player.
        if (player != null) {
            player?.addAdErrorListener(adErrorListener)
            player?.addAdEventListener(this)
        }
    }

    override fun onAdEvent(adEvent: AdEvent?) {
        if (adEvent == null) return
        YouboraLog.debug(adEvent.toString())
        // Set before the dispatch so that getters called inside the branches, such as getDuration
        // and getPosition, see this event's ad; an event without an ad clears it.
        currentAd = adEvent.ad

        adEvent.type?.let { type ->
            when (type) {
                AdEvent.AdEventType.LOADED -> {
                    currentAd?.let { ad ->
                        totalAds = ad.adPodInfo.totalAds
                    }
                    // A StreamManager starts the ad on LOADED, while an AdsManager starts it on
                    // CONTENT_PAUSE_REQUESTED unless a break has already begun.
                    if (player is StreamManager || adFlags.isAdBreakStarted) {
                        fireStart()
                    }
                }
                AdEvent.AdEventType.STARTED -> fireJoin()
                AdEvent.AdEventType.AD_PROGRESS -> fireJoin()
                AdEvent.AdEventType.CLICKED -> fireClick(url)
                AdEvent.AdEventType.PAUSED -> firePause()
                AdEvent.AdEventType.RESUMED -> fireResume()
                AdEvent.AdEventType.COMPLETED,
                AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                    if (lastPosition != AdPosition.POST) {
                        lastPosition = getPosition()
                    }
                    val params = mutableMapOf<String, String>()
                    // The stop reports the ad's full duration as its playhead, or 0.0 with no
                    // current ad; for example, a 15.0 s ad gives adPlayhead "15.0".
                    params["adPlayhead"] = (getDuration() ?: 0.0).toString()
                    fireStop(params)
                }
                AdEvent.AdEventType.SKIPPED -> fireSkip()
                AdEvent.AdEventType.ALL_ADS_COMPLETED -> fireAdBreakStop()
                AdEvent.AdEventType.FIRST_QUARTILE -> fireQuartile(1)
                AdEvent.AdEventType.MIDPOINT -> fireQuartile(2)
                AdEvent.AdEventType.THIRD_QUARTILE -> fireQuartile(3)
                AdEvent.AdEventType.AD_BREAK_ENDED -> fireAdBreakStop()
                AdEvent.AdEventType.LOG -> {
                    // LOG events carry error data in adData; any code other than "1009" is
                    // reported as an ad error, and a missing code is ignored.
                    val errorCode = adEvent.adData["errorCode"] as String?
                    if (errorCode != null && errorCode != "1009") {
                        fireError(adEvent.adData["errorCode"] as String?,
                                adEvent.adData["errorMessage"] as String?, null)
                    }
                }
                AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                    // Pauses the plugin's content adapter before the ad start is reported.
                    plugin?.adapter?.firePause()
                    if (player is AdsManager) {
                        fireStart()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Prefers the event's AdsManager and uses the StreamManager only when there is no AdsManager.
     */
    private val adsLoadedListener: AdsLoader.AdsLoadedListener = object : AdsLoader.AdsLoadedListener {
        override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
            adsManagerLoadedEvent.adsManager?.let {
                player = it
            } ?: run {
                adsManagerLoadedEvent.streamManager?.let {
                    player = it
                }
            }
        }
    }

    private val adErrorListener: AdErrorEvent.AdErrorListener = object : AdErrorEvent.AdErrorListener {
        override fun onAdError(event: AdErrorEvent) {
            val msg = event.error.message
            val errorCode = event.error.errorCode.errorNumber
            // Once a manager exists, the error is reported as an ad error with its numeric code as
            // text. Before that, the failed request is mapped to a manifest error, and codes not
            // listed here report nothing.
            if (player != null) {
                fireError(errorCode.toString(), msg, null)
            } else {
                when (event.error.errorCode) {
                    AdError.AdErrorCode.VAST_LOAD_TIMEOUT,
                    AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR -> {
                        fireManifest(ManifestError.NO_RESPONSE, msg)
                    }
                    AdError.AdErrorCode.VAST_EMPTY_RESPONSE -> {
                        fireManifest(ManifestError.EMPTY_RESPONSE, msg)
                    }
                    AdError.AdErrorCode.VAST_MALFORMED_RESPONSE,
                    AdError.AdErrorCode.UNKNOWN_AD_RESPONSE -> {
                        fireManifest(ManifestError.WRONG_RESPONSE, msg)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    // The click-through URL is not exposed by the Ad interface, so it is read from the implementation's field
    private val url: String?
        get() = currentAd?.let { ad ->
            val f = ad.javaClass.getDeclaredField("clickThroughUrl")
            f.isAccessible = true
            f.get(ad).toString()
        }

    override fun unregisterListeners() {
        super.unregisterListeners()
        player?.let { player ->
            player.removeAdErrorListener(adErrorListener)
            player.removeAdEventListener(this)
        }

        // Removes the loader listeners too, so that a later load no longer replaces the player.
        adsLoader?.let { loader ->
            loader.removeAdErrorListener(adErrorListener)
            loader.removeAdsLoadedListener(adsLoadedListener)
        }
    }

    /**
     * Counts the manager's cue points; for example, an AdsManager with cue points [0.0, 300.0,
     * -1.0] gives 3. Any other player, or no player, keeps the base value.
     */
    override fun getGivenBreaks(): Int? {
        var cuePoints: Int? = super.getGivenBreaks()
        player?.let { player ->
            cuePoints = when(player){
                is AdsManager -> { player.adCuePoints.size}
                is StreamManager -> { player.cuePoints.size }
                else -> cuePoints
            }
        }
        return cuePoints
    }

    /**
     * Returns AdsManager cue points as given, while StreamManager cue points are reduced to their
     * start times.
     */
    override fun getBreaksTime(): List<*>? {
        var cuePoints: List<*>? = super.getBreaksTime()
        player?.let { player ->
            cuePoints = when(player){
                is AdsManager -> { player.adCuePoints}
                is StreamManager -> {
                    val cuePointsAux = ArrayList<Double>()
                    for(cuePoint in player.cuePoints){
                        cuePointsAux.add(cuePoint.startTime)
                    }
                    cuePointsAux
                }
                else -> cuePoints
            }
        }
        return cuePoints
    }

    /**
     * Maps a podIndex of 0 to PRE, -1 to POST and any positive value to MID, so other negative
     * values stay UNKNOWN. For a StreamManager this result is discarded in favour of
     * getDAIPosition.
     */
    override fun getPosition(): AdPosition {
        var position = AdPosition.UNKNOWN
        currentAd?.let { ad ->
            ad.adPodInfo?.let { adPodInfo ->
                position = adPodInfo.podIndex.let {
                    when {
                        it == 0 -> AdPosition.PRE
                        it == -1 -> AdPosition.POST
                        it > 0 -> AdPosition.MID
                        else -> position
                    }
                }
            }
        }
        player?.let { if(it is StreamManager) return getDAIPosition() }
        return position
    }

    private fun getDAIPosition (): AdPosition {
        var position = AdPosition.UNKNOWN
        // Live content is always treated as a mid-roll, whatever the offset.
        plugin?.let { if(it.getIsLive()) return AdPosition.MID }
        currentAd?.let { ad ->
            val offset = ad.adPodInfo.timeOffset
            position = when {
                offset == 0.0 -> AdPosition.PRE
                // Detects a post-roll when the offset equals the rounded content duration minus
                // the rounded ad duration. For example, content of 600.4 s gives 600 and an ad of
                // 29.6 s gives 30, so an offset of 570.0 is POST; other offsets stay UNKNOWN.
                offset == (plugin?.adapter?.getDuration()?.let { Math.round(it) }?.let { contentDuration -> getDuration()?.let { contentDuration - Math.round(it) } }?.toDouble()) -> AdPosition.POST
                else -> position
            }
        }
        return position
    }

    override fun getGivenAds(): Int? {
        return totalAds
    }

    override fun getTitle(): String? {
        return currentAd?.title
    }

    override fun getDuration(): Double? {
        return currentAd?.duration
    }

    override fun getAdCreativeId(): String? {
        return currentAd?.creativeId
    }

    override fun getIsAdSkippable(): Boolean? {
        return currentAd?.isSkippable
    }

    override fun getPlayhead(): Double? {
        // Reads the live time from the manager's progress rather than from the ad, and gives null
        // when there is no player or no progress.
        return player?.adProgress?.currentTime?.toDouble()
    }

    override fun getVersion(): String {
        return "6.7.9-" + getPlayerName()
    }

    override fun fireStop(params: Map<String, String>) {
        // The reset runs after super.fireStop so that the stop is still reported with the current
        // ad's values.
        super.fireStop(params)
        resetValues()
    }

    private fun resetValues() {
        // Uses the base value rather than this class's override, which would just return totalAds
        // again.
        totalAds = super.getGivenAds()
        currentAd = null
    }

    override fun getAdProvider(): String {
        return "DFP"
    }

    override fun getPlayerName(): String {
        return "IMA"
    }

}
