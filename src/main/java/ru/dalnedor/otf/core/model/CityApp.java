package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A restaurant of a city. Its app ID becomes the project ID once it is chosen.
 */
public class CityApp {

    @Expose
    @SerializedName("appID")
    private String appID;

    @Expose
    @SerializedName("name")
    private String name;

    public String getAppID() {
        return appID;
    }

    public String getName() {
        return name;
    }
}
