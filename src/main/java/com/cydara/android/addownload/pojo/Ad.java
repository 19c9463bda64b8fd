/*
 * Jackson model of one in-stream ad: it ignores unknown JSON fields, leaves out null fields when
 * written, and writes url, active, end and type in that order. dbId is ignored by Jackson and
 * holds the local table's row id.
 */
package com.cydara.android.addownload.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One in-stream ad of the ad list: its MP4 url, whether it is active, its end date and its type.
 * The row id of the in_stream_ad table is local only.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "url", "active", "end", "type" })
public class Ad {

    // Never read or written by Jackson; it is set by the code that stores the ad.
    @JsonIgnore
    private int dbId;
    @JsonProperty("url")
    private String url;
    // With no setter, Jackson fills active through this annotated field; a missing value stays
    // false.
    @JsonProperty("active")
    private boolean active;
    @JsonProperty("end")
    private String end;
    @JsonProperty("type")
    private String type;

    @JsonIgnore
    public int getDbId() {
        return dbId;
    }

    @JsonIgnore
    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    // The getter's name uses the boolean "is" form, and the annotation keeps the JSON name
    // "active".
    @JsonProperty("active")
    public boolean isActive() {
        return active;
    }

    @JsonProperty("end")
    public String getEnd() {
        return end;
    }

    @JsonProperty("end")
    public void setEnd(String end) {
        this.end = end;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
