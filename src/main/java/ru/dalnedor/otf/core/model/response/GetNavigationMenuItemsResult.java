/*
 * Reply listing extra navigation menu entries under the key "menuItems", on top of CommonResult.
 * The list is null when the key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.CustomDrawerItem;

public class GetNavigationMenuItemsResult extends CommonResult {

    @Expose
    @SerializedName("menuItems")
    private List<CustomDrawerItem> menuItemsList;

    public List<CustomDrawerItem> getMenuItemsList() {
        return menuItemsList;
    }
}
