/*
 * Reply carrying the user's saved addresses under the key "addresses", on top of CommonResult. The
 * list is null when the key is missing.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.Address;

public class AddressListResponse extends CommonResult {

    @Expose
    @SerializedName("addresses")
    private List<Address> addressList;

    public List<Address> getAddressList() {
        return addressList;
    }
}
