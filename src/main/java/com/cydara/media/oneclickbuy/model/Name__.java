/*
 * Gson model like Name except that en is typed Object, so Gson stores whatever JSON value arrives
 * there (string, number, map, list or null), while zh_hant stays a string.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name__ {

    @SerializedName("en")
    @Expose
    private Object en;
    @SerializedName("zh_hant")
    @Expose
    private String zhHant;

    public Object getEn() {
        return en;
    }

    public void setEn(Object en) {
        this.en = en;
    }

    public String getZhHant() {
        return zhHant;
    }

    public void setZhHant(String zhHant) {
        this.zhHant = zhHant;
    }

}
