/*
 * Stores the texts the server localizes in private shared preferences and hands them back by key.
 * saveLocalization writes all four texts in one batch. The getters return "" for any key that was
 * never stored. The phone mask and its hint are not stored here; they are read from string
 * resources.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;

/**
 * Texts the server localizes, kept in the "localization" shared preferences; "" for those not
 * sent. The phone mask and hint come from resources.
 */
public class LocalizationManager {

    /**
     * Writes and reads share this file name, so renaming it loses every text saved before.
     */
    private static final String PREFERENCES = "localization";

    public static void saveLocalization(Context context, LocalizationStringsResponse response) {
        // response itself must be non-null. Only its localizations block is checked, and a missing
        // block leaves all stored texts untouched.
        LocalizationStringsResponse.LocalizationStrings strings = response.getLocalizations();
        if (strings == null) {
            return;
        }
        // putString with a null text removes that key, so a text the server leaves out reads as ""
        // afterwards rather than keeping an old value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("welcome_text", strings.getWelcomeText())
                .putString("order_done_subtitle", strings.getOrderDoneSubtitle())
                .putString("city_title", strings.getCityTitle())
                .putString("restaurant_title", strings.getRestaurantTitle())
                .apply();
    }

    /**
     * The "" default means callers always get a non-null string, whether a key was never saved or
     * was removed.
     */
    private static String get(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getWelcomeText(Context context) {
        return get(context, "welcome_text");
    }

    public static String getOrderDoneSubtitle(Context context) {
        return get(context, "order_done_subtitle");
    }

    public static String getCityTitle(Context context) {
        return get(context, "city_title");
    }

    public static String getRestaurantTitle(Context context) {
        return get(context, "restaurant_title");
    }

    /**
     * "#" stands for a digit.
     */
    public static String getNumberMask(Context context) {
        // Read from resources on each call, so a saved localization never changes it.
        return context.getString(R.string.number_mask);
    }

    /**
     * The mask with "●" where digits are missing.
     */
    public static String getNumberHint(Context context) {
        // Also taken from resources, so it has to stay in step with the mask from getNumberMask.
        return context.getString(R.string.number_hint);
    }
}
