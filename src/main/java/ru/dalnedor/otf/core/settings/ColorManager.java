/*
 * Keeps the server's colour scheme across launches in private shared preferences. saveColors turns
 * each colour string into an int and writes only the ones that parse. Each getter reads its key
 * and falls back to the matching resource colour, so a colour is available before any scheme has
 * arrived. Both directions use the same key names, which is what links a saved value to its
 * getter.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.response.AppColorResponse;

/**
 * The colour scheme the server sends, kept in the "colors" shared preferences. A colour the server
 * has not sent comes from resources.
 */
public class ColorManager {

    /**
     * Writes and reads both open this preferences file, so changing the name cuts the getters off
     * from colours saved before.
     */
    private static final String PREFERENCES = "colors";

    /**
     * A null scheme, a missing colour or one that does not parse leaves that colour as it was.
     */
    public static void saveColors(Context context, AppColorResponse.ColorScheme scheme) {
        // A reply without colorScheme gives null here, and every stored colour stays as it was.
        if (scheme == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        put(editor, "primary", scheme.primaryColor);
        put(editor, "primary_text", scheme.primaryTextColor);
        put(editor, "accent", scheme.accentColor);
        put(editor, "accent_text", scheme.accentTextColor);
        put(editor, "background", scheme.backgroundColor);
        put(editor, "background_text", scheme.backgroundTextColor);
        put(editor, "background_secondary_text", scheme.backgroundSecondaryTextColor);
        // apply commits in the background and touches only the keys put succeeded for. For
        // example, if only accentColor parses, only "accent" changes.
        editor.apply();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown string and
     * NullPointerException for null. Both are RuntimeExceptions, so either case skips the key. For
     * example, "#C62828" parses and is stored as 0xFFC62828.
     */
    private static void put(SharedPreferences.Editor editor, String key, String color) {
        try {
            editor.putInt(key, Color.parseColor(color));
        } catch (RuntimeException e) {
            // null or malformed: keep the stored colour
        }
    }

    /**
     * The resource fallback is resolved on every read, so the current resource colour is used
     * until the server sends one for that key.
     */
    private static int get(Context context, String key, int defaultColor) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getInt(key, ContextCompat.getColor(context, defaultColor));
    }

    public static int getPrimaryColor(Context context) {
        return get(context, "primary", R.color.colorPrimary);
    }

    public static int getPrimaryTextColor(Context context) {
        return get(context, "primary_text", R.color.colorPrimaryText);
    }

    public static int getAccentColor(Context context) {
        return get(context, "accent", R.color.colorAccent);
    }

    public static int getAccentTextColor(Context context) {
        return get(context, "accent_text", R.color.colorAccentText);
    }

    public static int getBackgroundColor(Context context) {
        return get(context, "background", R.color.colorBackground);
    }

    public static int getBackgroundColorText(Context context) {
        return get(context, "background_text", R.color.colorBackgroundText);
    }

    public static int getBackgroundSecondaryColorText(Context context) {
        return get(context, "background_secondary_text", R.color.colorBackgroundSecondaryText);
    }
}
