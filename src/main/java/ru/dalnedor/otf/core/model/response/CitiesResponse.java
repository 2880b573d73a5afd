/*
 * Reply listing the available cities under the key "cities", on top of CommonResult. The list is
 * null when the key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.City;

public class CitiesResponse extends CommonResult {

    @Expose
    @SerializedName("cities")
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
