package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A modifier chosen for a product: its id, how many and the price of one.
 */
public class SimpleModItem implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("price")
    private float price;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public float getPrice() {
        return price;
    }
}
