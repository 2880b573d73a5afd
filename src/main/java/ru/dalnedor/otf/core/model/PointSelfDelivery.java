/*
 * Pickup point parsed from JSON. The client keeps only its id, which reads 0 if the key is absent.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pickup point.
 */
public class PointSelfDelivery {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
