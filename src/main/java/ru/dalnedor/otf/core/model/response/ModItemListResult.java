/*
 * Reply listing modifiers under the key "mods", on top of CommonResult. The list is null when the
 * key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ModItem;

public class ModItemListResult extends CommonResult {

    @Expose
    @SerializedName("mods")
    private List<ModItem> mods;

    public List<ModItem> getMods() {
        return mods;
    }
}
