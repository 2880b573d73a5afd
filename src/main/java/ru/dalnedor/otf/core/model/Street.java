/*
 * Street parsed from JSON. It keeps only its name, and toString returns that name so the object
 * can be shown as plain text.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Street {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    /**
     * Returns null when the JSON had no name key.
     */
    @Override
    public String toString() {
        return name;
    }
}
