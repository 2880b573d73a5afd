/*
 * Parsed constructor dish: its id and the ordered sections it is built from, read from the JSON
 * key "sections".
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish put together from sections of cells.
 */
public class ConstructorItem {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("sections")
    private List<Section> sectionsList;

    public int getId() {
        return id;
    }

    /**
     * A missing list is replaced once by an empty one and stored, so every later call returns that
     * same mutable list.
     */
    public List<Section> getSectionsList() {
        if (sectionsList == null) {
            sectionsList = new ArrayList<>();
        }
        return sectionsList;
    }
}
