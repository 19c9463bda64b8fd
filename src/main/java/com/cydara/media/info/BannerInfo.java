/*
 * A plain mutable holder for seven string values and one boolean flag, which can be filled through
 * the full constructor or field by field through setters. Nothing here checks or converts the
 * values, so any field may stay null.
 */
package com.cydara.media.info;

public class BannerInfo {


    /**
     * These fields are package-private, so other classes in com.cydara.media.info can read and
     * write them directly and skip the accessors.
     */
    String clickUrl;
    String scanUrl;
    String destUrl;
    String lineItemId;
    String advertiserId;
    String orderId;
    String creativeId;
    boolean isOKBuy;

    /**
     * Leaves every string null and isOKBuy false until the setters are called.
     */
    public BannerInfo(){

    }

    /**
     * Stores each argument as given. The order of arguments must match the parameter list, because
     * the seven strings share one type and a swapped pair would still compile.
     */
    public BannerInfo(String clickUrl, String scanUrl, String destUrl, String lineItemId, String advertiserId,
                      String orderId, String creativeId, boolean isOKBuy) {
        this.clickUrl = clickUrl;
        this.scanUrl = scanUrl;
        this.destUrl = destUrl;
        this.lineItemId = lineItemId;
        this.advertiserId = advertiserId;
        this.orderId = orderId;
        this.creativeId = creativeId;
        this.isOKBuy = isOKBuy;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public boolean isOKBuy() {
        return isOKBuy;
    }

    /**
     * The setter is named setIsOKBuy while the getter is isOKBuy(), so code that pairs accessors
     * by name may not match them.
     */
    public void setIsOKBuy(boolean OKBuy) {
        isOKBuy = OKBuy;
    }
}
