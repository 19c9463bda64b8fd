package com.iheartradio.m3u8;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public enum ParsingMode {
    LENIENT
}
