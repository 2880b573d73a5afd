package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A modifier and the ids of the modifier groups it belongs to.
 */
public class ModItem {

    @Expose
    @SerializedName("groups")
    private List<Integer> groups;

    public List<Integer> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }
}
