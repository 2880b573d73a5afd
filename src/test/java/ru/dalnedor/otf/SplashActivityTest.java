/*
 * Drives SplashActivity against the ShopServer that ServerTestBase starts, and checks which
 * activity the splash opens next and what it stores on the way. Each test first seeds Settings
 * (project, city, a saved user, saved parameters), then builds the activity and waits through
 * nextActivity for the first intent it starts. The counts, texts and colors expected here come
 * from the server's replies, so changing the server's data means changing these numbers. Settings,
 * Repository and the basket are read back through static calls after the splash has run.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.User;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

public class SplashActivityTest extends ServerTestBase {

    /**
     * The Robolectric application; every Settings and manager call in these tests reads and writes
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so its requests begin at once;
     * the result is the first intent the splash starts, waited for within the base class's
     * timeout.
     */
    private Intent splash(Intent launch) {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return nextActivity();
    }

    /**
     * A restaurant already chosen in its city, so the splash goes past both lists.
     */
    private Intent splashFor(String projectID, int cityID) {
        Settings.setProjectID(projectID, context);
        Settings.setCityID(cityID, context);
        // The extra set to false keeps the splash from showing the restaurant list even though the
        // project is already known.
        return splash(new Intent().putExtra(SplashActivity.ARG_SHOW_RESTAURANTS, false));
    }

    @Test
    public void firstStartStoresEveryDataSetAndAsksForTheCity() {
        // With nothing saved there is no city ID, so the splash ends at CityActivity, and the
        // checks after it show that every data set it loaded on the way was stored.
        Intent next = splash(new Intent());

        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
        // The cities travel as one JSON string extra, so the test parses them back with Gson.
        City[] cities = new Gson().fromJson(next.getStringExtra("cities"), City[].class);
        assertEquals(2, cities.length);
        assertTrue(Repository.isLoaded);
        assertEquals(3, Repository.getMenuItems().size());
        assertFalse(Repository.getModsList().isEmpty());
        assertFalse(Repository.getConstructorsList().isEmpty());
        assertEquals("Выберите город", LocalizationManager.getCityTitle(context));
        assertEquals(Color.parseColor("#FFB300"), ColorManager.getAccentColor(context));
        assertTrue(ParametersManager.getPaymentTypes(context).contains(ParametersManager.PaymentTypeSettings.ONLINE));
    }

    @Test
    public void cityWithSeveralRestaurantsListsThem() {
        // In the server's data city 1 has two restaurants, so the splash stops to let the user
        // pick one.
        Settings.setCityID(1, context);
        Intent next = splash(new Intent());

        assertEquals(RestaurantActivity.class.getName(), next.getComponent().getClassName());
        CityApp[] restaurants = new Gson().fromJson(next.getStringExtra("restaurants"), CityApp[].class);
        assertEquals(2, restaurants.length);
    }

    @Test
    public void cityWithOneRestaurantMakesItTheProjectAndMainChecksOutTappedProducts() {
        // City 2 has a single restaurant: the splash saves that restaurant's project ID itself and
        // goes straight to MainActivity.
        Settings.setCityID(2, context);
        Intent next = splash(new Intent());

        assertEquals("otf.khv.grill", Settings.getProjectID(context));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.list);
        // The list mixes headings with indented product rows such as row 1, eight rows in all for
        // this project.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("    Филадельфия — 450 ₽", list.getAdapter().getItem(1));

        // The basket is app-wide, so it is emptied first to make the counts below start from zero.
        App.getBasket().getItems().clear();
        // Four taps give three units in two basket lines, so one tap adds nothing and the repeated
        // row 1 merges into a single line with count 2; the pickup total 1 290 ₽ is then 2 × 450
        // plus the one-unit line.
        for (int row : new int[]{0, 1, 2, 1}) {
            list.performItemClick(null, row, row);
        }
        assertEquals("Самовывоз: 1 290 ₽", ((TextView) main.findViewById(R.id.btnPickup)).getText().toString());
        main.findViewById(R.id.btnPickup).performClick();
        Intent order = nextActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // Pickup is sent as delivery type 1.
        assertEquals(1, order.getIntExtra("delivery_type", 0));
        List<BasketItem> items = App.getBasket().getItems();
        assertEquals(2, items.size());
        assertEquals(101, items.get(0).getProductItem().getId());
        assertEquals(2, items.get(0).getCount());
        assertEquals(1, items.get(1).getCount());
    }

    @Test
    public void noUserWithAuthorizationOnGoesToSignIn() {
        // No user is saved, and this project's settings from the server turn authorization on, so
        // the splash sends the user to sign in.
        Intent next = splashFor("otf.vl.sushi", 1);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A user saved, and the settings of an earlier start with authorization on: the splash asks
     * for the user's data only then.
     */
    private void signedIn(String phone) {
        User user = new User();
        user.setPhone(phone);
        Settings.setUser(user, context);
        // Only the authorization flag is set in the saved parameters; every other field keeps
        // Gson's default.
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"isEnabledAuthorization\": true}", GetControlSettingItemsResult.class));
    }

    @Test
    public void unknownClientIsForgottenAndSignsInAgain() {
        // This phone is unknown to the server, so the splash removes the saved user instead of
        // refreshing it.
        signedIn("+79995550000");

        Intent next = splashFor("otf.vl.sushi", 1);

        assertNull(Settings.getUser(context));
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void knownUserIsRefreshedWithAddresses() {
        // A phone the server knows: the splash replaces the saved user with the server's copy (500
        // bonuses) and stores that user's one address.
        signedIn("+79990000001");

        Intent next = splashFor("otf.vl.sushi", 1);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(500, Settings.getUser(context).getBonuses(), 0);
        assertEquals(1, Settings.getAddressList(context).size());
    }

    @Test
    public void welcomeTextLeadsToWelcomeAfterTheLaunchImage() {
        // This project has a welcome text, so WelcomeActivity comes next, and the launch image's
        // URL is saved for it.
        Intent next = splashFor("otf.vl.pizza", 1);

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Settings.getSplashImage(context).endsWith("/img/splash.png"));
    }

    @Test
    public void openingFromNotificationIsLoggedAndItsExtrasReachMain() {
        Settings.setProjectID("otf.khv.grill", context);
        Settings.setCityID(2, context);
        // ShadowLog captures android.util.Log calls, which is how the "notification_opened" event
        // under the AppEventsLogger tag becomes visible; action_id must be passed on unchanged to
        // MainActivity.
        Intent next = splash(new Intent().putExtra("opened_from_notification", true).putExtra("action_id", 7));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("action_id", 0));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.equals("notification_opened")));
    }

    @Test
    public void failedRequestShowsClosingErrorAndSplashStays() {
        // The server rejects this project ID, so the splash shows its closing error dialog and
        // starts nothing else.
        Settings.setProjectID("otf.closed", context);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();

        assertEquals("Проект не найден", dialogMessage());
        assertFalse(controller.get().isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the activity's finish has taken effect before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
