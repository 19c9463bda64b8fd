package com.iheartradio.m3u8.data;

import java.util.Date;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public class TrackData {
    private final TrackInfo trackInfo;
    private final Date programDateTime;

    public TrackData(TrackInfo trackInfo, Date programDateTime) {
        this.trackInfo = trackInfo;
        this.programDateTime = programDateTime;
    }

    public boolean hasTrackInfo() {
        return trackInfo != null;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public boolean hasProgramDateTime() {
        return programDateTime != null;
    }

    public Date getProgramDateTime() {
        return programDateTime;
    }
}
