/*
 * Gson model of one receipt item that ties nested models together: a localized name and summary, a
 * price, a quota, a supplier, delivery methods and image strings, plus item id and item key. It
 * only holds data: getters and setters read and write fields directly with no validation or
 * copying, and toString concatenates every field into one line.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiptItemResponse {

    /**
     * The null initializer means an absent key leaves the list null, while an empty JSON array
     * gives an empty list, so callers must handle both.
     */
    @SerializedName("delivery_methods")
    @Expose
    private List<DeliveryMethod> deliveryMethods = null;
    @SerializedName("name")
    @Expose
    private Name_ name;
    /**
     * Primitive float, so a missing or JSON-null discounted_price reads as 0.0 rather than null,
     * and an absent price cannot be told apart from a zero one.
     */
    @SerializedName("discounted_price")
    @Expose
    private float discountedPrice;
    @SerializedName("price")
    @Expose
    private Price price;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives here and readers must check its
     * runtime type before use.
     */
    @SerializedName("youtube")
    @Expose
    private Object youtube;
    @SerializedName("quota")
    @Expose
    private Quota quota;
    @SerializedName("summary")
    @Expose
    private Summary summary;
    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    @SerializedName("supplier")
    @Expose
    private Supplier supplier;
    @SerializedName("item_key")
    @Expose
    private String itemKey;

    public List<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }

    public void setDeliveryMethods(List<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }

    public Name_ getName() {
        return name;
    }

    public void setName(Name_ name) {
        this.name = name;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Object getYoutube() {
        return youtube;
    }

    public void setYoutube(Object youtube) {
        this.youtube = youtube;
    }

    public Quota getQuota() {
        return quota;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    /**
     * Nested values print through their own toString; Name_, Quota and Summary define none, so
     * they show as class name and hash code. itemId and itemKey are quoted, so a null prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ReceiptItemResponse{" +
                "deliveryMethods=" + deliveryMethods +
                ", name=" + name +
                ", discountedPrice=" + discountedPrice +
                ", price=" + price +
                ", youtube=" + youtube +
                ", quota=" + quota +
                ", summary=" + summary +
                ", itemId='" + itemId + '\'' +
                ", images=" + images +
                ", supplier=" + supplier +
                ", itemKey='" + itemKey + '\'' +
                '}';
    }
}
