/*
 * Read-only line of a past order that Gson fills: id, name, count, a float price, an image URL, a
 * weight and the chosen modifiers. There are no setters or defaults, so any key the reply leaves
 * out stays null or 0, including selectedModifiers.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product line of a past order.
 */
public class ProductItemSimple {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * Weight is kept as the raw text the server sends and is never parsed into a number.
     */
    @Expose
    @SerializedName("weight")
    private String weight;

    @Expose
    @SerializedName("selectedModifiers")
    private List<SimpleModItem> selectedModifiers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public float getPriceFloat() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWeight() {
        return weight;
    }

    public List<SimpleModItem> getSelectedModifiers() {
        return selectedModifiers;
    }
}
