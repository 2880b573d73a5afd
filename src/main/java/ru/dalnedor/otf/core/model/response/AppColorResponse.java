/*
 * Reply carrying the app's colour scheme as a nested object. Each colour is a string that
 * ColorManager later parses and stores. The whole scheme is null when the reply has no colorScheme
 * key.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app's colour scheme. Colours are strings such as "#C62828"; a missing one keeps the colour
 * from resources.
 */
public class AppColorResponse extends CommonResult {

    @Expose
    @SerializedName("colorScheme")
    private ColorScheme colorScheme;

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Gson fills these public fields directly. A field whose key is absent stays null, and
     * ColorManager.saveColors then leaves the stored colour for that key unchanged.
     */
    public static class ColorScheme {
        @Expose
        @SerializedName("primaryColor")
        public String primaryColor;
        @Expose
        @SerializedName("primaryTextColor")
        public String primaryTextColor;
        @Expose
        @SerializedName("accentColor")
        public String accentColor;
        @Expose
        @SerializedName("accentTextColor")
        public String accentTextColor;
        @Expose
        @SerializedName("backgroundColor")
        public String backgroundColor;
        @Expose
        @SerializedName("backgroundTextColor")
        public String backgroundTextColor;
        @Expose
        @SerializedName("backgroundSecondaryTextColor")
        public String backgroundSecondaryTextColor;
    }
}
