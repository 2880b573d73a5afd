/*
 * Reply to SetDeviceTokenRequest with the client ID the server assigns.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetDeviceTokenResponse extends CommonResult {

    @Expose
    @SerializedName("clientID")
    private String clientID;

    public String getClientID() {
        return clientID;
    }
}
