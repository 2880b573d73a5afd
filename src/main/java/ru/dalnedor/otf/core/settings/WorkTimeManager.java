/*
 * Exposes the opening hours, closed-hours message and minimum lead times from the workSettings
 * part of the stored control settings. Each method calls ParametersManager.getParameters, which is
 * reachable because both classes share a package, and reads a single field, so the JSON is parsed
 * once per call. Until the server's settings are saved, the defaults of a new
 * GetControlSettingItemsResult apply.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;

import ru.dalnedor.otf.R;

/**
 * Opening hours and lead times, read from the work settings that ParametersManager keeps.
 */
public class WorkTimeManager {

    public static boolean isWorkTimeEnabled(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().isWorkTimeEnabled();
    }

    /**
     * "H:mm", for example "10:00".
     */
    public static String getWorkTimeFrom(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().getWorkTimeFrom();
    }

    public static String getWorkTimeTo(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().getWorkTimeTo();
    }

    /**
     * The server's text, or the one from resources when it sent none.
     */
    public static String getWorkTimeMessage(Context context) {
        String message = ParametersManager.getParameters(context).getWorkSettings().getWorkTimeMessage();
        // Both null and "" fall back to the resource string. For example, a workTimeMessage of ""
        // shows the built-in text, while "Мы закрыты" is shown as sent, as OrderActivityTest
        // checks.
        return message == null || message.isEmpty() ? context.getString(R.string.work_time_message) : message;
    }

    public static int getMinTimeDelivery(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().getMinTimeDelivery();
    }

    public static int getMinTimePickup(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().getMinTimePickup();
    }

    public static int getMinTimeStep(Context context) {
        return ParametersManager.getParameters(context).getWorkSettings().getMinTimeStep();
    }
}
