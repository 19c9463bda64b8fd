/*
 * Gson model holding the "url" string of the JSON answer; getUrl returns it as read, or null when
 * the key is absent.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The link to the product that is sent to the companion app.
 */
public class OneClickBuyUrl_ {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
