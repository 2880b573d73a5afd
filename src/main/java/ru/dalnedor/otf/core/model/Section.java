/*
 * One section of a constructor dish, holding the cells to choose from under the JSON key "cells".
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Section {

    @Expose
    @SerializedName("cells")
    private List<SectionCell> cellsListOfSection;

    /**
     * When the JSON had no cells, an empty list is created and kept, so callers may add cells to
     * it and every later call returns that same list.
     */
    public List<SectionCell> getCellsListOfSection() {
        if (cellsListOfSection == null) {
            cellsListOfSection = new ArrayList<>();
        }
        return cellsListOfSection;
    }
}
