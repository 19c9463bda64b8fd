package com.iheartradio.m3u8.data;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public class Playlist {
    private final MasterPlaylist masterPlaylist;
    private final MediaPlaylist mediaPlaylist;

    public Playlist(MasterPlaylist masterPlaylist, MediaPlaylist mediaPlaylist) {
        this.masterPlaylist = masterPlaylist;
        this.mediaPlaylist = mediaPlaylist;
    }

    public boolean isExtended() {
        // This stub always answers true, even for input read without #EXTM3U. open-m3u8 reports
        // whether the playlist was extended.
        return true;
    }

    public boolean hasMasterPlaylist() {
        return masterPlaylist != null;
    }

    public MasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }

    public boolean hasMediaPlaylist() {
        return mediaPlaylist != null;
    }

    public MediaPlaylist getMediaPlaylist() {
        return mediaPlaylist;
    }
}
