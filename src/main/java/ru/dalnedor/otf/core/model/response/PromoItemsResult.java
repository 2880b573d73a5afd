/*
 * Reply listing promoted products under the key "productItems", on top of CommonResult. The list
 * is null when the key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ProductItem;

public class PromoItemsResult extends CommonResult {

    @Expose
    @SerializedName("productItems")
    private List<ProductItem> productItemList;

    public List<ProductItem> getProductItemList() {
        return productItemList;
    }
}
