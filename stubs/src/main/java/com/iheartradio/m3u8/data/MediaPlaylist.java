package com.iheartradio.m3u8.data;

import java.util.List;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public class MediaPlaylist {
    private final List<TrackData> tracks;
    private final List<DateRange> dateRanges;
    private final int targetDuration;
    private final int mediaSequenceNumber;
    private final boolean ongoing;

    public MediaPlaylist(List<TrackData> tracks, List<DateRange> dateRanges, int targetDuration,
            int mediaSequenceNumber, boolean ongoing) {
        this.tracks = tracks;
        this.dateRanges = dateRanges;
        this.targetDuration = targetDuration;
        this.mediaSequenceNumber = mediaSequenceNumber;
        this.ongoing = ongoing;
    }

    public List<TrackData> getTracks() {
        return tracks;
    }

    public List<DateRange> getDateRanges() {
        return dateRanges;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public int getMediaSequenceNumber() {
        return mediaSequenceNumber;
    }

    /** True while no EXT-X-ENDLIST closes the playlist. */
    public boolean isOngoing() {
        return ongoing;
    }
}
