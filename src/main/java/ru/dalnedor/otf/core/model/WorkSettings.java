/*
 * Per-restaurant timing rules that Gson fills from the server reply. Any key the server omits
 * keeps the initial value written here, so a reply with no keys still yields a complete, usable
 * object. Times of day are strings and lead times are whole minutes.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Opening hours ("H:mm") and the lead times in minutes. Each initial value is used when the
 * server omits that key.
 */
public class WorkSettings {

    /**
     * Starts false, so opening hours stay switched off unless the server sends true.
     */
    @Expose
    @SerializedName("isWorkTimeEnabled")
    private boolean workTimeEnabled = false;

    /**
     * With both defaults, the working day runs from "10:00" to "22:00".
     */
    @Expose
    @SerializedName("workTimeFrom")
    private String workTimeFrom = "10:00";

    @Expose
    @SerializedName("workTimeTo")
    private String workTimeTo = "22:00";

    @Expose
    @SerializedName("workTimeMessage")
    private String workTimeMessage = "";

    /**
     * With the defaults, delivery needs 60 minutes and pickup 30, and times move in 15-minute
     * steps.
     */
    @Expose
    @SerializedName("minTimeDelivery")
    private int minTimeDelivery = 60;

    @Expose
    @SerializedName("minTimePickup")
    private int minTimePickup = 30;

    @Expose
    @SerializedName("minTimeStep")
    private int minTimeStep = 15;

    public boolean isWorkTimeEnabled() {
        return workTimeEnabled;
    }

    public String getWorkTimeFrom() {
        return workTimeFrom;
    }

    public String getWorkTimeTo() {
        return workTimeTo;
    }

    public String getWorkTimeMessage() {
        return workTimeMessage;
    }

    public int getMinTimeDelivery() {
        return minTimeDelivery;
    }

    public int getMinTimePickup() {
        return minTimePickup;
    }

    public int getMinTimeStep() {
        return minTimeStep;
    }
}
