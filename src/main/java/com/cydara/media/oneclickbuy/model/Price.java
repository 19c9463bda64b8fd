/*
 * Gson model of a price: the "amount" JSON number is read into a float, which stays 0 when the key
 * is absent.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The product's price.
 */
public class Price {

    @SerializedName("amount")
    @Expose
    private float amount;

    public float getAmount() {
        return amount;
    }
}
