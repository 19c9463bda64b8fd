/*
 * Gson wrapper whose single field takes the object under the JSON key one_click_buy_url and
 * deserializes it into OneClickBuyUrl_; the field is null when that key is absent.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OneClickBuyUrl {

    @SerializedName("one_click_buy_url")
    @Expose
    private OneClickBuyUrl_ oneClickBuyUrl;

    public OneClickBuyUrl_ getOneClickBuyUrl() {
        return oneClickBuyUrl;
    }

    public void setOneClickBuyUrl(OneClickBuyUrl_ oneClickBuyUrl) {
        this.oneClickBuyUrl = oneClickBuyUrl;
    }

}
