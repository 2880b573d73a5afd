package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Launch image URLs: one full-screen image, or a top and bottom pair. Absent ones are "".
 */
public class LaunchScreenResponse extends CommonResult {

    @Expose
    @SerializedName("splash")
    private String splash = "";

    @Expose
    @SerializedName("splashTop")
    private String splashTop = "";

    @Expose
    @SerializedName("splashBottom")
    private String splashBottom = "";

    public String getSplash() {
        return splash;
    }

    public String getSplashTop() {
        return splashTop;
    }

    public String getSplashBottom() {
        return splashBottom;
    }
}
