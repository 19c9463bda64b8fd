package octoshape.osa2.android.listeners;

/**
 * Stand-in for the Octoshape SDK's listener of the app's media player (see
 * octoshape.osa2.android.StreamPlayer): the app tells it when playback starts and ends.
 */
public interface MediaPlayerListener {
    void onMediaPlaybackStarted();

    void onMediaPlaybackCompleted();
}
