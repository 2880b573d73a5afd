package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields every server reply carries. errDescription is "" when the server sends none.
 */
public class CommonResult {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("errDescription")
    public String errDescription = "";

    @Expose
    @SerializedName("errorCode")
    public int errorCode;

    public boolean isSuccess() {
        return success;
    }
}
