/*
 * Delivery region parsed from JSON: its id and a float delivery price. Each reads 0 when the
 * server leaves the key out.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery region with its delivery price.
 */
public class Region {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("deliveryPrice")
    private float deliveryPrice;

    public int getId() {
        return id;
    }

    public float getDeliveryPrice() {
        return deliveryPrice;
    }
}
