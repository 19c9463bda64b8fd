/*
 * Gson model of a quota object: available and alerted flags, a barcodes list, a wms_id value of
 * unfixed type, and a left count.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Quota {

    /**
     * Boxed Boolean and Integer fields stay null when their key is missing, so callers must tell
     * null apart from false or 0 before unboxing.
     */
    @SerializedName("available")
    @Expose
    private Boolean available;
    /**
     * Null rather than an empty list when barcodes is absent; because the list holds Object,
     * elements arrive as Gson's generic types.
     */
    @SerializedName("barcodes")
    @Expose
    private List<Object> barcodes = null;
    @SerializedName("alerted")
    @Expose
    private Boolean alerted;
    @SerializedName("wms_id")
    @Expose
    private Object wmsId;
    /**
     * Unboxing a null here, for example int n = getLeft(), throws NullPointerException.
     */
    @SerializedName("left")
    @Expose
    private Integer left;

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public List<Object> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(List<Object> barcodes) {
        this.barcodes = barcodes;
    }

    public Boolean getAlerted() {
        return alerted;
    }

    public void setAlerted(Boolean alerted) {
        this.alerted = alerted;
    }

    public Object getWmsId() {
        return wmsId;
    }

    public void setWmsId(Object wmsId) {
        this.wmsId = wmsId;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

}
