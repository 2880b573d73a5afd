package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A constructor shown among a category's products on the main screen.
 */
public class ConstructorSimple extends CatalogItem {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
