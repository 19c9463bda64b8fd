/*
 * Gson model of a supplier, holding the "delivery_date" JSON value as an unparsed string;
 * getDeliveryDate returns it as read.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The product's supplier.
 */
public class Supplier {

    @SerializedName("delivery_date")
    @Expose
    private String deliveryDate;

    public String getDeliveryDate() {
        return deliveryDate;
    }
}
