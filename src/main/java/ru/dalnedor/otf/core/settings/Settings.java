/*
 * Keeps the app's own values between launches in the private "settings" preferences file. Simple
 * values are stored directly, while the User and the address list are stored as Gson JSON strings.
 * Each call fetches the preferences anew, and every write uses apply. Unset values come back as ""
 * for strings, -1 for the city and null for the user, and an unset address list comes back empty.
 * deleteAddress is a read-modify-write: it loads the whole list, removes one entry and stores the
 * whole list again.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.User;

/**
 * Values kept between launches, in the "settings" shared preferences. Objects are stored as JSON.
 */
public class Settings {

    private static final String PREFERENCES = "settings";

    /**
     * All accessors go through this helper so that every key lives in the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * "" when no restaurant has been chosen.
     */
    public static String getProjectID(Context context) {
        return preferences(context).getString("project_id", "");
    }

    public static void setProjectID(String projectID, Context context) {
        preferences(context).edit().putString("project_id", projectID).apply();
    }

    /**
     * -1 when no city has been chosen.
     */
    public static int getCityID(Context context) {
        return preferences(context).getInt("city_id", -1);
    }

    public static void setCityID(int cityID, Context context) {
        preferences(context).edit().putInt("city_id", cityID).apply();
    }

    public static void setCityName(String cityName, Context context) {
        preferences(context).edit().putString("city_name", cityName).apply();
    }

    /**
     * Null when nobody has signed in. Setting null forgets the user.
     */
    public static User getUser(Context context) {
        // With no stored user, getString yields null, and Gson's fromJson returns null for it,
        // which gives the null user described above.
        return new Gson().fromJson(preferences(context).getString("user", null), User.class);
    }

    public static void setUser(User user, Context context) {
        // Android treats putString with a null value as removing the key, so a later getUser finds
        // nothing and returns null.
        preferences(context).edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }

    /**
     * Never null; a new list each call.
     */
    public static List<Address> getAddressList(Context context) {
        // The TypeToken carries the generic element type so that Gson builds Address objects.
        // Without it, Gson would build generic maps.
        List<Address> list = new Gson().fromJson(preferences(context).getString("addresses", null),
                new TypeToken<List<Address>>() {}.getType());
        // Each call parses a new list, so callers may change the list freely. Nothing is stored
        // until they call setAddressList.
        return list == null ? new ArrayList<>() : list;
    }

    public static void setAddressList(Context context, List<Address> addressList) {
        preferences(context).edit().putString("addresses", new Gson().toJson(addressList)).apply();
    }

    public static void deleteAddress(Context context, int id) {
        List<Address> list = getAddressList(context);
        // Only the first address with a matching id is removed. The break stops the loop straight
        // after remove, so the shifted indices are never visited.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                break;
            }
        }
        // The list is written back even when no id matched, which leaves the stored value
        // effectively unchanged.
        setAddressList(context, list);
    }

    public static String getSplashImage(Context context) {
        return preferences(context).getString("splash", "");
    }

    public static String getTopSplashImage(Context context) {
        return preferences(context).getString("splash_top", "");
    }

    public static String getBottomSplashImage(Context context) {
        return preferences(context).getString("splash_bottom", "");
    }

    /**
     * All three images go into one editor and one apply, so they are stored together rather than
     * one at a time.
     */
    public static void setSplashImages(String splash, String splashTop, String splashBottom, Context context) {
        preferences(context).edit().putString("splash", splash).putString("splash_top", splashTop)
                .putString("splash_bottom", splashBottom).apply();
    }

    public static void setOrderTimerMinutes(int minutes, Context context) {
        preferences(context).edit().putInt("order_timer_minutes", minutes).apply();
    }

    /**
     * The ID the server gave this device for its push token; "" before the first one.
     */
    public static String getClientID(Context context) {
        return preferences(context).getString("client_id", "");
    }

    public static void setClientID(String clientID, Context context) {
        preferences(context).edit().putString("client_id", clientID).apply();
    }
}
