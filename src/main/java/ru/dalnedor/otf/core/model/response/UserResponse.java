/*
 * Reply to a user request that Gson fills with the profile fields, on top of CommonResult's
 * success and error data.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the server keeps it. Absent keys stay null, 0 or false.
 */
public class UserResponse extends CommonResult {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key birthday binds to birthDay, and email_notification binds to notificationEmail,
     * so these field names differ from the wire names.
     */
    @Expose
    @SerializedName("birthday")
    private long birthDay;

    @Expose
    @SerializedName("sex")
    private String sex;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * A float, so a fractional bonus balance parses without loss.
     */
    @Expose
    @SerializedName("bonuses")
    private float bonuses;

    @Expose
    @SerializedName("email_notification")
    private boolean notificationEmail;

    public String getName() {
        return name;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public float getBonuses() {
        return bonuses;
    }

    public boolean isNotificationEmail() {
        return notificationEmail;
    }
}
