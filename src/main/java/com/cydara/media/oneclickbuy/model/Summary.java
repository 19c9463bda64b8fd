/*
 * Gson model with the same en and zh_hant string fields as Name, held in the summary field of
 * ReceiptItemResponse; keys missing from the JSON leave fields null.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Summary {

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
