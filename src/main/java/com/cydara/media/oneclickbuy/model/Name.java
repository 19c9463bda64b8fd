/*
 * Gson model that maps the JSON keys en and zh_hant onto two string fields with plain getters and
 * setters; a key absent from the JSON leaves its field null.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name {

    @SerializedName("en")
    @Expose
    private String en;
    @SerializedName("zh_hant")
    @Expose
    private String zhHant;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZhHant() {
        return zhHant;
    }

    public void setZhHant(String zhHant) {
        this.zhHant = zhHant;
    }

}
