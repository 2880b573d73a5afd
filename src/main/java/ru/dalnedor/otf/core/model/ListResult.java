/*
 * Generic reply that adds one list of T, read from the key "items", to the success and error
 * fields of CommonResult.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.response.CommonResult;

/**
 * A reply that carries one list under "items".
 */
public class ListResult<T> extends CommonResult {

    @Expose
    @SerializedName("items")
    private List<T> items;

    /**
     * Null when the reply has no items key.
     */
    public List<T> getItems() {
        return items;
    }
}
