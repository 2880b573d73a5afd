/*
 * Robolectric tests of the screens reached from the splash, run without the test server. Each test
 * builds one activity with its input as an Intent extra (JSON lists for cities and restaurants, an
 * int for welcome). It taps a list row or button, then checks what Settings stored and which
 * activity was started next, with which extras.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The screens the splash leads to: city and restaurant choice and welcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup takes the activity through creation and resume, so its views and adapters are ready
     * when the test reads them.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads every adapter row through toString, so the name assertions rely on each item's
     * toString returning its name.
     */
    private static List<String> rows(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void cityTapSavesTheCityAndStartsTheSplashAgain() {
        CityActivity activity = start(CityActivity.class, new Intent().putExtra("cities",
                "[{\"cityID\":1,\"name\":\"Владивосток\"},{\"cityID\":2,\"name\":\"Хабаровск\"}]"));
        assertEquals(Arrays.asList("Владивосток", "Хабаровск"), rows(activity));

        // Position 1 is the second city, Хабаровск, whose cityID is 2.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(1);

        assertEquals(2, Settings.getCityID(activity));
        // The name is read straight from the "city_name" key in "settings", which is the key that
        // Settings.setCityName writes.
        assertEquals("Хабаровск", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("city_name", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restaurantTapMakesItTheProjectAndSkipsTheChoiceNextTime() {
        RestaurantActivity activity = start(RestaurantActivity.class, new Intent().putExtra("restaurants",
                "[{\"appID\":\"otf.vl.sushi\",\"name\":\"Суши\"},{\"appID\":\"otf.vl.pizza\",\"name\":\"Пицца\"}]"));

        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(1);

        // The chosen restaurant's appID becomes the stored project id.
        assertEquals("otf.vl.pizza", Settings.getProjectID(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so the check passes only if the extra was explicitly
        // set to false.
        assertFalse(next.getBooleanExtra(SplashActivity.ARG_SHOW_RESTAURANTS, true));
    }

    @Test
    public void welcomeShowsTheTextAndHandsItsExtrasToMain() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The localization is saved before the activity starts, because the welcome text is read
        // during setup.
        LocalizationManager.saveLocalization(context, new Gson().fromJson(
                "{\"localizations\":{\"welcome_text\":\"Добро пожаловать\"}}", LocalizationStringsResponse.class));
        WelcomeActivity activity = start(WelcomeActivity.class, new Intent().putExtra("action_id", 7));
        assertEquals("Добро пожаловать", ((TextView) activity.findViewById(R.id.tvWelcome)).getText().toString());

        activity.findViewById(R.id.btnNext).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default here is 0, so getting 7 proves the extra was copied into the intent that
        // starts MainActivity.
        assertEquals(7, next.getIntExtra("action_id", 0));
    }
}
