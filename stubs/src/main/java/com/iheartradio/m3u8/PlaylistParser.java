package com.iheartradio.m3u8;

import com.iheartradio.m3u8.data.DateRange;
import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.PlaylistData;
import com.iheartradio.m3u8.data.TrackData;
import com.iheartradio.m3u8.data.TrackInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): it reads a master playlist's variants, or a media playlist's segments with
 * their durations and program date times, its target duration, media sequence, end, and its
 * EXT-X-DATERANGE tags.
 */
public class PlaylistParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final InputStream inputStream;

    /**
     * The format, encoding and parsing mode are ignored in this stub: the stream is always read as
     * UTF-8 and leniently. open-m3u8 honours all three.
     */
    public PlaylistParser(InputStream inputStream, Format format, Encoding encoding, ParsingMode mode) {
        this.inputStream = inputStream;
    }

    /**
     * This stub never throws PlaylistException and reads only the tags tested below, skipping
     * every other tag. open-m3u8 parses all its known tags and throws PlaylistException when a
     * parsed playlist fails validation.
     */
    public Playlist parse() throws IOException, ParseException, PlaylistException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null) {
            throw new ParseException(ParseException.Type.NOT_EXTENDED, "no #EXTM3U");
        }
        // Lenient: tags without the #EXTM3U header are read too (HlsScteParse hands over the
        // EXT-X-DATERANGE tags alone).
        String pending = line.trim().startsWith("#EXTM3U") ? null : line;
        List<PlaylistData> variants = new ArrayList<>();
        List<TrackData> tracks = new ArrayList<>();
        List<DateRange> dateRanges = new ArrayList<>();
        int targetDuration = 0;
        int mediaSequence = 0;
        boolean ended = false;
        boolean variantNext = false;
        Float duration = null;
        Date programDateTime = null;
        try {
            while ((line = pending != null ? pending : reader.readLine()) != null) {
                pending = null;
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variantNext = true;
                } else if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    duration = Float.parseFloat(value.contains(",") ? value.substring(0, value.indexOf(',')) : value);
                } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
                    programDateTime = date(line.substring(25));
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    targetDuration = Integer.parseInt(line.substring(22));
                } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    mediaSequence = Integer.parseInt(line.substring(22));
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (line.startsWith("#EXT-X-DATERANGE:")) {
                    dateRanges.add(dateRange(line.substring(17)));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    if (variantNext) {
                        variants.add(new PlaylistData(line));
                        variantNext = false;
                    } else {
                        tracks.add(new TrackData(duration == null ? null : new TrackInfo(duration), programDateTime));
                        duration = null;
                        programDateTime = null;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            throw new ParseException(ParseException.Type.INVALID_DATA, e.getMessage());
        }
        if (!variants.isEmpty()) {
            return new Playlist(new MasterPlaylist(variants), null);
        }
        return new Playlist(null, new MediaPlaylist(tracks, dateRanges, targetDuration, mediaSequence, !ended));
    }

    private static DateRange dateRange(String attributes) {
        DateRange range = new DateRange();
        Matcher m = ATTRIBUTE.matcher(attributes);
        while (m.find()) {
            String value = m.group(2).replace("\"", "");
            switch (m.group(1)) {
                case "ID": range.id = value; break;
                case "START-DATE": range.startDate = date(value); break;
                case "END-DATE": range.endDate = date(value); break;
                case "DURATION": range.duration = Math.round(Double.parseDouble(value) * 1000); break;
                case "PLANNED-DURATION": range.plannedDuration = Math.round(Double.parseDouble(value) * 1000); break;
                case "SCTE35-OUT": range.scte35Out = bytes(value); break;
                case "SCTE35-IN": range.scte35In = bytes(value); break;
                default: break;
            }
        }
        return range;
    }

    private static Date date(String value) {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(value).toGregorianCalendar().getTime();
        } catch (javax.xml.datatype.DatatypeConfigurationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Byte> bytes(String hex) {
        String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        List<Byte> bytes = new ArrayList<>();
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            bytes.add((byte) Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return bytes;
    }
}
