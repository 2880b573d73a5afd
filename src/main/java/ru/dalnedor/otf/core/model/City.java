package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A city and the restaurants (apps) that serve it. cityApps is null when the server sends none.
 */
public class City {

    @Expose
    @SerializedName("cityID")
    private int cityID;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("cityApps")
    private List<CityApp> cityApps;

    public int getCityID() {
        return cityID;
    }

    public String getName() {
        return name;
    }

    public List<CityApp> getCityApps() {
        return cityApps;
    }
}
