package com.iheartradio.m3u8.data;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the in-house fork of open-m3u8 (0.2.5-1.1.3, not served; the served upstream has no
 * EXT-X-DATERANGE): the parser and playlist members that the code calls (see PlaylistParser).
 */
public class DateRange {
    public String id;
    public Date startDate;
    public Date endDate;
    public long duration = -1;
    public long plannedDuration = -1;
    public List<Byte> scte35Out;
    public List<Byte> scte35In;

    public String getID() {
        return id;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public Date getEndDate() {
        return endDate;
    }

    /** In ms, or -1 when not given. */
    public long getDuration() {
        return duration;
    }

    /** In ms, or -1 when not given. */
    public long getPlannedDuration() {
        return plannedDuration;
    }

    public boolean hasScte35Out() {
        return scte35Out != null;
    }

    public List<Byte> getScte35Out() {
        return scte35Out;
    }

    public boolean hasScte35In() {
        return scte35In != null;
    }

    public List<Byte> getScte35In() {
        return scte35In;
    }
}
