package com.iheartradio.m3u8;

import java.util.List;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public class WriteUtil {
    /** The bytes as "0x" and two upper-case hex digits each, as HLS attributes write them. */
    public static String writeHexadecimal(List<Byte> bytes) {
        StringBuilder builder = new StringBuilder("0x");
        for (Byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
