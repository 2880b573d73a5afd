/*
 * Promotion parsed from JSON: its id and a picture URL.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion with its picture.
 */
public class StockItem {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Starts as "", so a promotion sent without imgUrl gives an empty URL rather than null.
     */
    @Expose
    @SerializedName("imgUrl")
    private String imgUrl = "";

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
