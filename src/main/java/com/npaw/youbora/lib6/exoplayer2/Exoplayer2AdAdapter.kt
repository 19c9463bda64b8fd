/*
 * Turns ExoPlayer 2 ad playback events into AdAdapter calls: start, join, buffer, pause and
 * resume, stop, and errors. The constructor registers listeners, which builds a quality provider,
 * attaches this adapter to the player and creates a 100 ms join timer. unregisterListeners undoes
 * this. fireStart and the timer share playheadZero: start records the playhead as a baseline, and
 * the timer fires join once the playhead moves more than 0.1 s past it. Bitrate comes from a
 * CustomEventLogger after setCustomEventLogger is called, and otherwise from the quality provider.
 * A change of the current window stops and restarts the view.
 */
package com.npaw.youbora.lib6.exoplayer2

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.npaw.youbora.lib6.Timer
import com.npaw.youbora.lib6.YouboraLog
import com.npaw.youbora.lib6.YouboraUtil
import com.npaw.youbora.lib6.adapter.AdAdapter

/**
 * Ad adapter for ExoPlayer 2.
 */
open class Exoplayer2AdAdapter(player: Player) : AdAdapter<Player>(player), Player.EventListener {

    /**
     * Join baseline in seconds. Join is detected when the playhead exceeds this by more than 0.1,
     * so the default 0.1 means the playhead must pass 0.2 s.
     */
    private var playheadZero: Double = 0.1
    private var joinTimer: Timer? = null

    var bandwidthMeter: BandwidthMeter? = null

    /**
     * -1.0 means nothing was reported. The SimpleExoPlayer provider returns it, as -1, when the
     * player has no video format.
     */
    private var userReportedBitrate: Double = -1.0

    /**
     * When false, buffering, ready, the join timer and window changes never fire start, so the
     * caller must fire start.
     */
    var autoStartJoinTime: Boolean = true
    var windowChangedListener: ExoplayerWindowChangedListener? = null

    var qualityProvider: PlayerQualityProvider<*>? = null
    private var customEventLogger: CustomEventLogger? = null

    /**
     * Window index captured at the last start. onPositionDiscontinuity compares against it to
     * detect a window change.
     */
    private var currentWindowIndex: Int = 0
    /**
     * Returned by playhead when the player is null, so the last known position is kept. reset sets
     * it back to 0.
     */
    private var lastPosition: Double = 0.0

    /**
     * Set only by setCustomEventLogger. Once set, the logger's bitrate is used instead of the
     * quality provider's.
     */
    private var customEventLoggerEnabled: Boolean = false

    override val playerName: String get() = "ExoPlayer2"
    /**
     * Reads the static VERSION field by reflection and prefixes it with "ExoPlayer2-".
     */
    override val playerVersion: String get() = "ExoPlayer2-" + ExoPlayerLibraryInfo::class.java.getDeclaredField("VERSION").get(null) as String
    override val playhead: Double? get() {
        player?.let {
            // currentPosition is in milliseconds, so 2500 becomes 2.5 seconds.
            lastPosition = it.currentPosition / 1000.0
        }
        return lastPosition
    }

    /** Returns the unique version within playerName */
    override val version: String get() = "6.7.9-$playerName"

    /**
     * Returns the total duration for the current resource in seconds.
     *
     * @return The duration of the current resource.
     */
    override val duration: Double? get() {
        val duration = player?.duration
        // C.TIME_UNSET marks an unknown duration, which defers to the base adapter. 30000 ms gives
        // 30.0.
        return if (duration != null && duration != C.TIME_UNSET) {
            duration / 1000.0
        } else super.duration
    }

    /** Get the Bitrate via the qualityProvider.
     * @return The bitrate in bps */
    override val bitrate: Long? get() = if (customEventLoggerEnabled) {
        // With the logger enabled, its value is returned even when null, and the provider is not
        // consulted.
        customEventLogger?.bitrate
    } else {
        qualityProvider?.bitrate
    }

    override val rendition: String? get() = qualityProvider?.rendition

    init {
        // Runs during construction, so the listener and timer are active as soon as the adapter
        // exists. Overrides in subclasses run before the subclass's own fields are initialized.
        registerListeners()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onSeekProcessed() {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

    /**
     * Registers player listeners and initializes join timer.
     */
    override fun registerListeners() {
        // The provider is built before the listener is attached, so callbacks always find one.
        super.registerListeners()

        // Build quality provider
        buildQualityProvider()

        // Add listeners
        addListenersToPlayer()

        // Create join timer
        joinTimer = createJoinTimer()
    }

    /**
     * Removes player listeners and stops join timer.
     */
    override fun unregisterListeners() {
        // Remove listeners
        removeListenersFromPlayer()

        // Stop timer
        this.joinTimer?.stop()

        // The listener is removed and the timer stopped before the base teardown, so no callback
        // or tick arrives afterwards.
        super.unregisterListeners()
    }

    protected open fun addListenersToPlayer() {
        this.player?.addListener(this)
    }

    protected open fun removeListenersFromPlayer() {
        this.player?.removeListener(this)
    }

    open fun getPlaybackState(): Int? = player?.playbackState

    open fun getCurrentWindowIndex(): Int? = player?.currentWindowIndex

    /**
     * Sends stop with the playhead reported as -1.
     */
    override fun fireStop(params: MutableMap<String, String?>) {
        // Overwrites any playhead the caller passed.
        params["playhead"] = "-1"
        super.fireStop(params)
    }

    override fun fireError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        // Any call carrying an ExoPlaybackException returns here without reporting.
        if (exception != null && exception is ExoPlaybackException) {
            return
        }
        super.fireError(code, msg, errorMetadata, exception)
    }

    override fun fireFatalError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        if (exception != null && exception is ExoPlaybackException) {
            return
        }
        super.fireFatalError(code, msg, errorMetadata, exception)
    }

    /**
     * Calls start.
     */
    override fun fireStart(params: MutableMap<String, String?>) {
        // Keeps the previous index when the player is null. The listener then gets the index that
        // start is about to use.
        getCurrentWindowIndex()?.let {
            currentWindowIndex = it
        }

        windowChangedListener?.onExoplayerWindowChanged(this, currentWindowIndex)

        // Reset joinTime values
        reset()
        // Reading playhead after reset queries the player again. A playhead of 5.0 means join
        // fires above 5.1; a playhead of 0.0 maps to 0.1, so join fires above 0.2.
        playhead?.let {
            playheadZero = if (it == 0.0) 0.1 else it
        }

        // Start joinTime
        joinTimer?.start()

        // Send start
        super.fireStart(params)
    }

    /** Set the bitrate reported when the player has no video format */
    fun setBitrate(bandwidth: Double) {
        // reset in fireStart clears this back to -1, so a value set before start is lost.
        this.userReportedBitrate = bandwidth
    }

    /**
     * Forwards player state changes to the matching state handlers.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val logMsg = when (playbackState) {

            Player.STATE_IDLE -> {
                stateChangedIdle()
                "onPlayerStateChanged: STATE_IDLE"
            }

            Player.STATE_BUFFERING -> {
                stateChangedBuffering()
                "onPlayerStateChanged: STATE_BUFFERING"
            }

            Player.STATE_READY -> {
                stateChangedReady()
                "onPlayerStateChanged: STATE_READY"
            }

            Player.STATE_ENDED -> {
                stateChangedEnded()
                "onPlayerStateChanged: STATE_ENDED"
            }

            else -> "onPlayerStateChanged: unknown state - $playbackState"
        }

        // Runs after the state handler for every state. For example, STATE_READY with
        // playWhenReady false fires join or buffer end, then pause.
        stateChangedPlayWhenReady(playWhenReady)

        YouboraLog.debug("$logMsg, playWhenReady $playWhenReady")
    }

    protected open fun stateChangedIdle() {
        fireStop()

    }

    protected open fun stateChangedBuffering() {
        // Before start, buffering starts the view. After start, buffering counts as a buffer only
        // when not paused.
        if (!this.flags.isStarted) {
            if (autoStartJoinTime) {
                this.fireStart()
            }
        } else if (!this.flags.isPaused) {
            this.fireBufferBegin()
        }
    }

    protected open fun stateChangedReady() {
        if (!this.flags.isStarted) {
            if (autoStartJoinTime) {
                this.fireStart()
            }
        }
        // After a seek, the baseline moves to the new position.
        if (this.flags.isSeeking) {
            playhead?.let {
                playheadZero = it
            }
        }
        // Before join, ready is the join. After join, ready ends a buffer.
        if (this.flags.isJoined) {
            this.fireBufferEnd()
        } else {
            this.fireJoin()
        }
    }

    protected open fun stateChangedEnded() {
        this.fireStop()
    }

    protected open fun stateChangedPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            // Maps playWhenReady directly, whatever the playback state.
            fireResume()
        } else {
            this.firePause()
        }
    }

    /**
     * Reports player errors. Source errors with an HTTP response or behind the live window are
     * non fatal; everything else is reported as fatal and stops the view.
     */
    override fun onPlayerError(exception: ExoPlaybackException) {
        // The cause's class name, or null when there is no cause.
        val code = exception.cause?.javaClass?.name

        val msg = exception.message

        when (exception.type) {
            // Only source errors can be non-fatal; every other type is fatal.
            ExoPlaybackException.TYPE_SOURCE -> if (exception.sourceException is HttpDataSource.InvalidResponseCodeException) {
                val responseMsg = exception.sourceException as HttpDataSource.InvalidResponseCodeException
                // The HTTP response message is sent as error metadata.
                fireError(code, msg, "Response message: " + responseMsg.responseMessage)
            } else if (exception.sourceException is BehindLiveWindowException) {
                fireError(code, msg)
            } else {
                fireFatalError(code, msg)
                // Fatal errors are followed by an explicit stop.
                this.fireStop()
            }

            else -> {
                fireFatalError(code, msg)
                this.fireStop()
            }
        }

        YouboraLog.debug("onPlayerError: $exception")
    }

    /**
     * Restarts the view when the current window changes.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        YouboraLog.debug("onPositionDiscontinuity with reason: $reason")

        val oldWindowIndex = this.currentWindowIndex
        // Re-baselines on every discontinuity, including seeks within the same window.
        playhead?.let {
            playheadZero = it
        }
        // A null index (no player) never equals the stored Int, so this also stops and restarts
        // the view.
        val currentWindowIndex = getCurrentWindowIndex()
        if (currentWindowIndex != oldWindowIndex) {
            this.fireStop()

            if (autoStartJoinTime) {
                this.fireStart()
            }

            // While buffering, join is left to stateChangedReady. Otherwise the timer polls for
            // playhead movement.
            if (player?.playbackState != Player.STATE_BUFFERING) {
                this.joinTimer?.start()
            }
        }

    }

    /**
     * Builds the [PlayerQualityProvider] when there is none yet or when [force] is set.
     */
    protected open fun buildQualityProvider(force: Boolean = false) {
        // force rebuilds even when a provider already exists.
        if (force || qualityProvider == null) {
            if (player is SimpleExoPlayer) {
                qualityProvider = object :
                    PlayerQualityProvider<SimpleExoPlayer>(player as SimpleExoPlayer) {
                    override val bitrate: Long?
                        get() = if (customEventLoggerEnabled) {
                            customEventLogger?.bitrate
                        } else {
                            // Without a video format, falls back to userReportedBitrate. When
                            // nothing was reported, that gives -1.
                            player.videoFormat?.let {
                                it.bitrate.toLong()
                            } ?: userReportedBitrate.toLong()

                        }

                    override val rendition: String?
                        get() {
                            var bitrate = 0
                            var width = 0
                            var height = 0

                            player.videoFormat?.let { videoFormat ->
                                bitrate = this@Exoplayer2AdAdapter.bitrate?.toInt() ?: 0
                                width = videoFormat.width
                                height = videoFormat.height
                            }

                            // && binds tighter than ||. So 1280x720 with bitrate 0 still builds a
                            // string, as does a positive bitrate with no dimensions.
                            return if (width > 0 && height > 0 || bitrate > 0) {
                                YouboraUtil.buildRenditionString(width, height, bitrate)
                            } else {
                                // Null, from the base provider.
                                super.rendition
                            }
                        }

                    override val framerate: Double?
                        get() {
                            var framerate: Double? = null
                            // Null when the player has no video format.
                            player.videoFormat?.let { videoFormat ->
                                framerate = videoFormat.frameRate.toDouble()
                            }
                            return framerate
                        }
                }
            } else {
                // Non-SimpleExoPlayer players get the base provider, which returns null for all
                // three values.
                qualityProvider = PlayerQualityProvider(player)
            }
        }
    }

    /**
     * Create a join timer
     *
     */
    protected open fun createJoinTimer(): Timer? {
        // Ticks every 100 ms until join is detected or unregisterListeners stops it.
        return Timer(object : Timer.TimerEventListener {
            override fun onTimerEvent(deltaTime: Long) {
                this@Exoplayer2AdAdapter.playhead?.let { playhead ->
                    if (playhead > playheadZero + 0.1) {
                        if (!this@Exoplayer2AdAdapter.flags.isStarted && autoStartJoinTime) {
                            // Start is fired first, so join is not sent for an unstarted view.
                            this@Exoplayer2AdAdapter.fireStart()
                        }
                        this@Exoplayer2AdAdapter.fireJoin()

                        // Stops polling only if the join flag was actually set; otherwise the next
                        // tick tries again.
                        if (this@Exoplayer2AdAdapter.flags.isJoined) {
                            YouboraLog.debug("Detected join time at playhead: $playhead")
                            this@Exoplayer2AdAdapter.joinTimer?.stop()
                        }
                    }
                }
            }
        }, 100)
    }

    /** Reset join detection, bitrate and position values */
    private fun reset() {
        // 0.1 matches the baseline fireStart uses for a zero playhead.
        playheadZero = 0.1
        userReportedBitrate = -1.0
        lastPosition = 0.0
    }

    /**
     * Instantiate the custom event logger.
     *
     * @param trackSelector trackSelector which has the needed objects.
     */
    open fun setCustomEventLogger(trackSelector: MappingTrackSelector?) {
        // For other players nothing changes, and bitrate keeps coming from the quality provider.
        if (player is SimpleExoPlayer) {

            // Each call creates a new logger and registers it as an analytics listener on the
            // player.
            this.customEventLogger = CustomEventLogger(trackSelector)

            this.customEventLogger?.let {
                (player as SimpleExoPlayer).addAnalyticsListener(it)
            }

            this.customEventLoggerEnabled = true

        }
    }

    /**
     * The base provider returns null for all values; the SimpleExoPlayer provider overrides them
     * from the video format.
     */
    open class PlayerQualityProvider<T>(internal var player: T) {
        open val bitrate: Long? get() = null
        open val rendition: String? get() = null
        open val framerate: Double? get() = null
    }

    /**
     * Called from fireStart with the captured window index, before start is sent.
     */
    interface ExoplayerWindowChangedListener {
        fun onExoplayerWindowChanged(adapter: Exoplayer2AdAdapter, newWindowIndex: Int)
    }
}
