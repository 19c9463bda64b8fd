/*
 * Turns the text of an HLS media playlist into a time-sorted list of live ad breaks taken from its
 * date-range tags. parse reads the text with the m3u8 library in lenient mode. It then folds every
 * date range into an AdBreakRange keyed by its ID, so a later tag with the same ID can complete an
 * earlier one, for example by adding an end date and an SCTE35-IN marker. A missing start or end
 * is derived from the other date and a duration. Only ranges that carry SCTE35 data and have a
 * start become LiveAdBreak objects, and since the merge map lives for one call only, nothing
 * carries over between playlists.
 */
package com.cydara.media.player.exoplayer;

import android.util.Log;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParseException;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistException;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.WriteUtil;
import com.iheartradio.m3u8.data.DateRange;
import com.iheartradio.m3u8.data.Playlist;
import com.cydara.liveadbreaklib.LiveAdBreakLib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HlsScteParse {
    public static final String TAG = "HlsScteParse";

    /**
     * parse ad_breaks from http live stream text
     * @param playlistText : playlist file download text
     */
    public static List<LiveAdBreakLib.LiveAdBreak> parse(String playlistText) {
        List<LiveAdBreakLib.LiveAdBreak> adBreakList = new ArrayList<>();
        // Maps each ID to its merged range; the map is local to this call, so merging happens only
        // among tags of this one playlist.
        Map<String, AdBreakRange> serLiveAdBreakRanges = Collections.synchronizedMap(new HashMap<String, AdBreakRange>());
        List<DateRange> dateRangeList = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(playlistText.getBytes("utf-8"));
            // LENIENT mode lets the parser skip tags it does not recognise instead of rejecting
            // the whole playlist.
            PlaylistParser parser = new PlaylistParser(inputStream, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT);
            Playlist playlistModel = null;
            // errMsg becomes null on success and stays "Unknown" only when an unexpected exception
            // is caught; it is only logged.
            String errMsg = "Unknown";
            try {
                playlistModel = parser.parse();
                errMsg = null;
            } catch (ParseException e) {
                e.printStackTrace();
                errMsg = "ParseException type " + e.type.toString();
            } catch (PlaylistException e) {
                errMsg = "PlaylistException";
            } catch (IOException e) {
                errMsg = "IOException";
            } catch (Exception e) {
            }
            Log.d(TAG, "errMsg:" + errMsg);
            // A master playlist has no media playlist, so it yields no breaks.
            if (playlistModel != null && playlistModel.getMediaPlaylist() != null && playlistModel.getMediaPlaylist().getDateRanges() != null) {
                dateRangeList = playlistModel.getMediaPlaylist().getDateRanges();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (dateRangeList == null) return adBreakList;
        synchronized (serLiveAdBreakRanges) {
            for (DateRange dateRange : dateRangeList) {
                // A tag whose ID was already seen fills in or refines the stored range.
                if (serLiveAdBreakRanges.containsKey(dateRange.getID())) {
                    AdBreakRange adBreakRange = serLiveAdBreakRanges.get(dateRange.getID());
                    // The first start date seen is kept; later tags cannot move it.
                    if (dateRange.hasStartDate() && adBreakRange.startProgramDate == null) {
                        adBreakRange.startProgramDate = dateRange.getStartDate();
                    }
                    // Only positive values overwrite, so a later tag without a duration keeps the
                    // stored one.
                    if (dateRange.getDuration() > 0) {
                        adBreakRange.duration = dateRange.getDuration();
                    }
                    if (dateRange.getPlannedDuration() > 0) {
                        adBreakRange.plannedDuration = dateRange.getPlannedDuration();
                    }
                    // An end date overrides any stated duration: with start 10:00:00 and end
                    // 10:00:30, duration becomes 30,000 ms.
                    if (dateRange.hasEndDate()) {
                        adBreakRange.endProgramDate = dateRange.getEndDate();
                        if (adBreakRange.startProgramDate != null) {
                            adBreakRange.duration = adBreakRange.endProgramDate.getTime() - adBreakRange.startProgramDate.getTime();
                        }
                    }else if (adBreakRange.startProgramDate != null && adBreakRange.duration >= 0) {
                        adBreakRange.endProgramDate = new Date(adBreakRange.startProgramDate.getTime() + adBreakRange.duration);
                    }
                    // If only an end was ever seen, the code works backwards: end 10:00:30 minus
                    // 30,000 ms gives start 10:00:00.
                    if (adBreakRange.startProgramDate == null && adBreakRange.duration >= 0 && adBreakRange.endProgramDate != null){
                        adBreakRange.startProgramDate = new Date(adBreakRange.endProgramDate.getTime() - adBreakRange.duration);
                    }
                    // Either marker sets isScte35, which lets the range into the result; the
                    // marker bytes are stored as hex text.
                    if (dateRange.hasScte35Out()) {
                        adBreakRange.hasScte35Out = true;
                        adBreakRange.isScte35 = true;
                        adBreakRange.scte35Out = WriteUtil.writeHexadecimal(dateRange.getScte35Out());
                        if (dateRange.hasScte35In()) {
                            adBreakRange.isScte35 = true;
                            adBreakRange.scte35In = WriteUtil.writeHexadecimal(dateRange.getScte35In());
                        }
                    } else {
                        if (dateRange.hasScte35In()) {
                            adBreakRange.isScte35 = true;
                            adBreakRange.scte35In = WriteUtil.writeHexadecimal(dateRange.getScte35In());
                        }
                    }
                    // Stamped with the current wall-clock time in milliseconds on every update.
                    adBreakRange.abBreakLastModifiedTime = new Date().getTime();
                    serLiveAdBreakRanges.put(dateRange.getID(), adBreakRange);
                } else {
                    // A new ID with SCTE35-OUT starts from this tag's values; when START-DATE is
                    // missing, the start is the end minus the duration.
                    if (dateRange.hasScte35Out()) {
                        AdBreakRange adBreakRange = new AdBreakRange();
                        adBreakRange.id = dateRange.getID();
                        adBreakRange.endProgramDate = dateRange.getEndDate();
                        adBreakRange.duration = dateRange.getDuration();
                        adBreakRange.plannedDuration = dateRange.getPlannedDuration();
                        if (dateRange.hasStartDate()) {
                            adBreakRange.startProgramDate = dateRange.getStartDate();
                        }else if (adBreakRange.endProgramDate != null && adBreakRange.duration >= 0) {
                            adBreakRange.startProgramDate = new Date(adBreakRange.endProgramDate.getTime() - adBreakRange.duration);
                        }
                        adBreakRange.hasScte35Out = true;
                        adBreakRange.isScte35 = true;
                        adBreakRange.scte35Out = WriteUtil.writeHexadecimal(dateRange.getScte35Out());
                        if (dateRange.hasScte35In()) {
                            adBreakRange.isScte35 = true;
                            adBreakRange.scte35In = WriteUtil.writeHexadecimal(dateRange.getScte35In());
                        }
                        adBreakRange.id = dateRange.getID();
                        adBreakRange.abBreakLastModifiedTime = new Date().getTime();
                        serLiveAdBreakRanges.put(dateRange.getID(), adBreakRange);
                    } else {
                        // A new ID without SCTE35-OUT is still stored, because a later tag with
                        // the same ID may add markers; it only reaches the result once a marker is
                        // present.
                        AdBreakRange adBreakRange = new AdBreakRange();
                        adBreakRange.id = dateRange.getID();
                        adBreakRange.endProgramDate = dateRange.getEndDate();
                        adBreakRange.duration = dateRange.getDuration();
                        adBreakRange.plannedDuration = dateRange.getPlannedDuration();
                        if (dateRange.hasStartDate()) {
                            adBreakRange.startProgramDate = dateRange.getStartDate();
                        }else if (adBreakRange.endProgramDate != null && adBreakRange.duration >= 0) {
                            adBreakRange.startProgramDate = new Date(adBreakRange.endProgramDate.getTime() - adBreakRange.duration);
                        }
                        if (dateRange.hasScte35In()) {
                            adBreakRange.isScte35 = true;
                            adBreakRange.scte35In = WriteUtil.writeHexadecimal(dateRange.getScte35In());
                        }
                        adBreakRange.id = dateRange.getID();
                        adBreakRange.abBreakLastModifiedTime = new Date().getTime();
                        serLiveAdBreakRanges.put(dateRange.getID(), adBreakRange);
                    }
                }
            }

            // Walks a copy of the keys; HashMap order is arbitrary, which is why the list is
            // sorted afterwards.
            Iterator<String> iterator = new ArrayList<>(serLiveAdBreakRanges.keySet()).iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                AdBreakRange item = serLiveAdBreakRanges.get(key);
                // A range needs SCTE35 data and a start. Its end comes from the end date, else
                // start + duration, else start + planned duration, and a range with none of these
                // is dropped. Example: start 10:00:00, no end, duration -1 and planned 60,000 give
                // an end of 10:01:00.
                if (item != null && item.isScte35 && item.startProgramDate != null) {
                    if (item.endProgramDate != null) {
                        adBreakList.add(new LiveAdBreakLib.LiveAdBreak(item.startProgramDate, item.endProgramDate, item.id, item.scte35Out, item.scte35In));
                    }else if (item.duration >= 0) {
                        adBreakList.add(new LiveAdBreakLib.LiveAdBreak(item.startProgramDate, new Date(item.startProgramDate.getTime()+item.duration), item.id, item.scte35Out, item.scte35In));
                    } else if (item.plannedDuration >= 0) {
                        adBreakList.add(new LiveAdBreakLib.LiveAdBreak(item.startProgramDate, new Date(item.startProgramDate.getTime()+item.plannedDuration), item.id, item.scte35Out, item.scte35In));
                    }
                }
            }
        }
        // LiveAdSingleton reads the breaks in time order, as LiveAdBreakLib delivers them.
        Collections.sort(adBreakList, (one, two) -> one.getStartProgramDate().compareTo(two.getStartProgramDate()));
        return adBreakList;
    }

    /**
     * Mutable accumulator for one date-range ID across tags; a -1 duration or a null date means
     * not yet known.
     */
    private static class AdBreakRange {
        private Date startProgramDate = null;
        private Date endProgramDate = null;
        private long duration = -1;
        private long plannedDuration = -1;
        private String id = null;
        private long abBreakLastModifiedTime = Long.MIN_VALUE;
        private boolean hasScte35Out = false;
        /**
         * hasScte35Out records an OUT marker only, while isScte35 is set by either marker and
         * decides output.
         */
        private boolean isScte35 = false;
        /**
         * Hex text of the marker bytes, produced by WriteUtil.writeHexadecimal.
         */
        private String scte35In = null;
        private String scte35Out = null;

        @Override
        public String toString() {
            return "AdBreakRange{" +
                    "startProgramDate=" + startProgramDate +
                    ", endProgramDate=" + endProgramDate +
                    ", duration=" + duration +
                    ", plannedDuration=" + plannedDuration +
                    ", id='" + id + '\'' +
                    ", abBreakLastModifiedTime=" + abBreakLastModifiedTime +
                    ", hasScte35Out=" + hasScte35Out +
                    ", isScte35=" + isScte35 +
                    ", scte35In='" + scte35In + '\'' +
                    ", scte35Out='" + scte35Out + '\'' +
                    '}';
        }
    }
}
