/*
 * Gson model that reads a delivery method's "name" JSON object; getName is null when the key is
 * missing.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A way the product is delivered.
 */
public class DeliveryMethod {

    @SerializedName("name")
    @Expose
    private Name name;

    public Name getName() {
        return name;
    }
}
