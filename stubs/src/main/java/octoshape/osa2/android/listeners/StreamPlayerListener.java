package octoshape.osa2.android.listeners;

/**
 * Stand-in for the Octoshape SDK's stream player listener (see octoshape.osa2.android.StreamPlayer):
 * how a stream resolved, and the URL that the app's media player is to play.
 */
public interface StreamPlayerListener {
    void gotNewOnDemandStreamDuration(long duration);

    void gotUrl(String url, long latencyMs, MediaPlayerListener listener);

    void resolvedNativeSeek(boolean isLive, String playerId);

    void resolvedNoSeek(boolean isLive, String playerId);

    void resolvedOsaSeek(boolean isLive, long duration, String playerId);
}
