package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A basket line as the server sends it: the product id and its modifiers.
 */
public class SimpleBasketItem {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("modifiers")
    private List<SimpleModItem> modifiers;

    public int getId() {
        return id;
    }

    public List<SimpleModItem> getModifiers() {
        return modifiers;
    }
}
