/*
 * Reply listing modifier groups under the key "modGroups", on top of CommonResult. The list is
 * null when the key is missing from the reply.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ModGroupItem;

public class ModGroupListResult extends CommonResult {

    @Expose
    @SerializedName("modGroups")
    private List<ModGroupItem> modGroupItemList;

    public List<ModGroupItem> getModGroupItemList() {
        return modGroupItemList;
    }
}
