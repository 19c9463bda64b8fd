/*
 * Jackson-bound event record that serializes dfn, part_num, event_time, ad_type and action. It
 * also carries startTime, loadTime, type and additionalCustParam, which stay in memory only.
 * Records compare by event_time, so a list of them sorts in event-time order.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cydara.timelogmanager.TimeLogManager;

import java.util.HashMap;

/**
 * Lists the four in-memory bean properties so Jackson neither writes nor reads them. NON_NULL also
 * drops any serialized key whose value is null.
 */
@JsonIgnoreProperties({"startTime", "loadTime", "type", "additionalCustParam"})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "dfn", "part_num", "event_time", "ad_type", "action" })
public class Target implements Comparable<Target> {

    @JsonProperty("dfn")
    private String dfn;

    @JsonProperty("part_num")
    private String partNum;

    // Boxed so it can be null and left out of the JSON. compareTo, however, needs it to be
    // non-null on both sides.
    @JsonProperty("event_time")
    private Integer eventTime;

    @JsonProperty("ad_type")
    private String adType;

    @JsonProperty("action")
    private String action;

    // The start and load times are plain longs, so they default to 0 when unset. Unlike type and
    // additionalCustParam, they do appear in toString.
    private long startTime;

    private long loadTime;

    private TimeLogManager.UwallType type;

    // Kept beside the serialized fields but never written to JSON. It is stored by reference
    // through the setter.
    private HashMap<String, String> additionalCustParam;

    @JsonProperty("dfn")
    public String getDfn() {
        return dfn;
    }

    @JsonProperty("dfn")
    public void setDfn(String dfn) {
        this.dfn = dfn;
    }

    @JsonProperty("part_num")
    public String getPartNum() {
        return partNum;
    }

    @JsonProperty("part_num")
    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    @JsonProperty("event_time")
    public Integer getEventTime() {
        return eventTime;
    }

    @JsonProperty("event_time")
    public void setEventTime(Integer eventTime) {
        this.eventTime = eventTime;
    }

    @JsonProperty("ad_type")
    public String getAdType() {
        return adType;
    }

    @JsonProperty("ad_type")
    public void setAdType(String adType) {
        this.adType = adType;
    }

    @JsonProperty("action")
    public String getAction() {
        return action;
    }

    @JsonProperty("action")
    public void setAction(String action) {
        this.action = action;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public TimeLogManager.UwallType getType() {
        return type;
    }

    public void setType(TimeLogManager.UwallType type) {
        this.type = type;
    }

    public HashMap<String, String> getAdditionalCustParam() {
        return additionalCustParam;
    }

    public void setAdditionalCustParam(HashMap<String, String> additionalCustParam) {
        this.additionalCustParam = additionalCustParam;
    }

    // Leaves out type and additionalCustParam.
    @Override
    public String toString() {
        return "Target{" +
                "dfn='" + dfn + '\'' +
                ", partNum='" + partNum + '\'' +
                ", eventTime=" + eventTime +
                ", adType='" + adType + '\'' +
                ", action='" + action + '\'' +
                ", startTime=" + startTime +
                ", loadTime=" + loadTime +
                '}';
    }

    // Ascending by eventTime. For example, event times 5 and 12 give a negative result, so the 5
    // sorts first. A null eventTime on either side throws NullPointerException.
    @Override
    public int compareTo(Target target) {
        return getEventTime().compareTo(target.getEventTime());
    }
}
