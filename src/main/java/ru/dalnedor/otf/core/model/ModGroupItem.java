/*
 * Modifier group parsed from JSON; only its numeric id is kept.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModGroupItem {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
