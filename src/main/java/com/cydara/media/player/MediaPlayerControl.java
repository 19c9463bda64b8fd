/*
 * Interface through which a player UI controller drives playback (start, pause and seek) and reads
 * the duration, position, buffering, which seeks are allowed, and the player behind it.
 */
package com.cydara.media.player;

/**
 * What a player UI controller may ask of the player that it controls.
 */
public interface MediaPlayerControl {
    void controlstart();

    void controlpause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    long getProgramTime();

    long getCurrentDateTime();

    AdaptivePlayer getPlayer();
}
