/*
 * Robolectric tests of the checkout screen against the test server from ServerTestBase. Each test
 * starts from the two-item basket built in @Before. It stores control settings through
 * ParametersManager, and a user and addresses through Settings, before building OrderActivity with
 * a "delivery_type" extra. It then checks on-screen texts, refusal dialogs, the next started
 * activity, and the order the server last received. Online payment is followed into
 * PaymentActivity, and its result is fed back into the order screen.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.adapter.AddressesSelectableAdapter;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.User;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

public class OrderActivityTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * Филадельфия with 2 × Соевый соус, and 2 × Калифорния: 510 + 780 = 1290.
     */
    @Before
    public void basket() {
        // The flag is static, so setting it here before each test keeps the tests independent of
        // their order.
        Repository.isLoaded = true;
        // The basket belongs to the App and outlives single tests, so it is cleared before the two
        // items are added.
        List<BasketItem> items = App.getBasket().getItems();
        items.clear();
        // The product's unit price is 450 plus its modifier, two at 30 each, which gives the 510
        // in the comment above.
        items.add(new BasketItem(gson.fromJson("{\"id\": 101, \"price\": 450, \"selectedModifiers\": "
                + "[{\"id\": 1, \"count\": 2, \"price\": 30}]}", ProductItem.class), 1, ""));
        items.add(new BasketItem(gson.fromJson("{\"id\": 102, \"price\": 390}", ProductItem.class), 2, ""));
    }

    private void settings(String json) {
        // Gson fills only the fields named in the JSON. The rest keep the values given by the
        // class's no-argument constructor, the same defaults used when nothing is stored.
        ParametersManager.saveParameters(context, gson.fromJson(json, GetControlSettingItemsResult.class));
    }

    private void user(float bonuses) {
        User user = new User();
        user.setName("Анна");
        user.setPhone("+79990000001");
        user.setBonuses(bonuses);
        Settings.setUser(user, context);
    }

    private void addresses(String... streets) {
        List<Address> list = new ArrayList<>();
        for (String street : streets) {
            Address address = new Address();
            // Each id equals the address's position, so the second address gets id 1, which the
            // edit test relies on.
            address.setId(list.size());
            address.setStreet(street);
            address.setBuilding("10");
            list.add(address);
        }
        Settings.setAddressList(context, list);
    }

    /**
     * A delivery_type of 0 is delivery and 1 is pickup, matching the deliveryWayID the server
     * later records.
     */
    private OrderActivity order(int deliveryType) {
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("delivery_type", deliveryType)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the activity that the done button starts, so tests can compare it
     * with OrderDoneActivity.
     */
    private static String done(OrderActivity order) {
        order.findViewById(R.id.btnDone).performClick();
        return nextActivity().getComponent().getClassName();
    }

    private static String refusal(OrderActivity order) {
        order.findViewById(R.id.btnDone).performClick();
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void cashDeliveryIsPricedLikeTheBasketAndDone() {
        user(0);
        addresses("Светланская");

        assertEquals(OrderDoneActivity.class.getName(), done(order(0)));
        JsonObject last = server.lastOrder();
        // The total sent to the server must equal the basket total exactly, with a delta of 0.
        assertEquals(App.getBasket().getTotalPrice(), last.get("total").getAsFloat(), 0);
        JsonObject body = last.getAsJsonObject("body");
        assertEquals("Анна", body.get("name").getAsString());
        assertEquals("+79990000001", body.get("phone").getAsString());
        assertEquals("Светланская", body.get("street").getAsString());
        assertEquals("10", body.get("house").getAsString());
        assertEquals(0, body.get("deliveryWayID").getAsInt());
        // Products are sent with only id, count and modifiers, and modifiers with only id and
        // count, so prices are not part of the body. A product without modifiers gets an empty
        // array.
        assertEquals(JsonParser.parseString("[{\"id\": 101, \"count\": 1, \"modifiers\": [{\"id\": 1, \"count\": 2}]}, "
                + "{\"id\": 102, \"count\": 2, \"modifiers\": []}]"), body.get("productItems"));
    }

    @Test
    public void pickupHidesAddressChangeAndDeliveryCostAndOrdersWithoutAddress() {
        user(0);
        OrderActivity order = order(1);

        // For pickup, the address list, the change row and the delivery cost row are all hidden.
        for (int id : new int[]{R.id.layoutAddressList, R.id.layoutOdd, R.id.layoutDeliveryCost}) {
            assertEquals(View.GONE, order.findViewById(id).getVisibility());
        }
        assertEquals(OrderDoneActivity.class.getName(), done(order));
        // The pickup order goes through with no stored address, and it reaches the server with
        // deliveryWayID 1.
        assertEquals(1, server.lastOrder().getAsJsonObject("body").get("deliveryWayID").getAsInt());
    }

    private static void load(WebView page, String url) throws IOException {
        // Fetches the page with OkHttp and reports it to the WebView's client as finished. It uses
        // the URL the request ended on, after any redirects, because that final URL is what the
        // client decides on.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            shadowOf(page).getWebViewClient().onPageFinished(page, response.request().url().toString());
        }
    }

    @Test
    public void onlinePaymentEndsOkOnlyWhenThePageSaysPaid() throws IOException {
        // Listing all four ids makes the online payment option available, which otherwise depends
        // on the stored flags.
        settings("{\"paymentTypes\": [0, 1, 2, 3]}");
        user(0);
        addresses("Светланская");
        OrderActivity order = order(0);
        order.findViewById(R.id.rbPaymentOnline).performClick();
        // Prices are shown with a space between thousands, so 1290 appears as "1 290 ₽".
        assertEquals("Оплатить 1 290 ₽", text(order, R.id.btnDone));

        order.findViewById(R.id.btnDone).performClick();
        Intent pay = nextActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        int id = server.lastOrder().get("orderID").getAsInt();
        String url = pay.getStringExtra("urlPaymentPage");
        // The payment page address ends with the order id that the server assigned.
        assertTrue(url.endsWith("/payment/" + id));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        WebView page = payment.findViewById(R.id.webView);
        load(page, url);
        // Before payment, the finished page does not close the payment screen.
        assertFalse(payment.isFinishing());
        server.markPaid(id);
        // After the server marks the order paid, loading the same URL makes the screen finish with
        // RESULT_OK.
        load(page, url);
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        // Handing RESULT_OK back to the order screen leads it to the done screen.
        shadowOf(order).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(OrderDoneActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void missingAddressNameOrPhoneOrServerRefusalIsShownAndAllowsRetry() {
        OrderActivity order = order(0);
        // With no user and no stored addresses, the address is the first thing refused.
        assertEquals("Пожалуйста, укажите адрес для доставки", refusal(order));

        order.findViewById(R.id.tvAddAddress).performClick();
        Intent add = nextActivity();
        assertEquals(AddressActivity.class.getName(), add.getComponent().getClassName());
        addresses("Светланская");
        // The address saved before the cancelled result is still picked up, so the next refusal
        // moves on to the missing name.
        shadowOf(order).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertEquals("Пожалуйста, укажите имя", refusal(order));

        ((TextView) order.findViewById(R.id.editName)).setText("Анна");
        ((TextView) order.findViewById(R.id.editPhone)).setText("999");
        // "999" is too short to pass as a phone number.
        assertEquals("Пожалуйста, укажите номер телефона", refusal(order));

        ((TextView) order.findViewById(R.id.editPhone)).setText("9990000001");
        App.getBasket().getItems().clear();
        // The empty basket is checked after the address, name and phone are valid. The button
        // stays clickable after each refusal, so the user can retry.
        assertEquals("Корзина пуста", refusal(order));
        assertTrue(order.findViewById(R.id.btnDone).isClickable());
    }

    @Test
    public void timeOutsideWorkHoursWarnsAndOrdersOnlyOnContinue() {
        settings("{\"workSettings\": {\"isWorkTimeEnabled\": true, \"workTimeFrom\": \"10:00\", \"workTimeTo\": \"22:00\", "
                + "\"workTimeMessage\": \"Мы закрыты\"}}");
        user(0);
        addresses("Светланская");
        OrderActivity order = order(0);
        // 3:00 lies outside the 10:00–22:00 hours set above, which triggers the warning.
        order.onDateTimeSelected("3:00");

        order.findViewById(R.id.btnDone).performClick();
        // The dialog shows the workTimeMessage from the settings, not the resource text.
        assertEquals("Мы закрыты", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(OrderDoneActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void bonusSliderIsCappedByPercentThenByBalance() {
        settings("{\"isBonusEnabled\": true, \"maxBonusPercent\": 30}");
        user(500);
        OrderActivity order = order(0);
        assertEquals("500 баллов", text(order, R.id.tvBalanceCount));
        SeekBar slider = order.findViewById(R.id.seekBarBonuses);
        // The cap is 30% of 1290, which is 387. That is below the 500-point balance, so the
        // percentage limit wins.
        assertEquals(387, slider.getMax());
        slider.setProgress(100);
        // With 100 points used, the total becomes 1290 − 100 = 1190, so each point counts as one
        // ruble here.
        assertEquals("Оформить заказ на 1 190 ₽", text(order, R.id.btnDone));

        user(200);
        // A balance of 200 is below the 387 cap, so the balance sets the maximum instead.
        assertEquals(200, ((SeekBar) order(0).findViewById(R.id.seekBarBonuses)).getMax());
    }

    @Test
    public void editedAddressesAreUploadedForSignedInUserButBonusInfoKeepsTheSelection() {
        settings("{\"isEnabledAuthorization\": true}");
        user(0);
        addresses("Светланская", "Алеутская");
        OrderActivity order = order(0);

        RecyclerView list = order.findViewById(R.id.rvAddresses);
        // The second address is selected, and then the bonus info screen is opened and cancelled.
        // This checks that the round trip does not reset the selection.
        list.getChildAt(1).findViewById(R.id.rbAddress).performClick();
        order.findViewById(R.id.tvBalanceCount).performClick();
        shadowOf(order).receiveResult(nextActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Алеутская", ((AddressesSelectableAdapter) list.getAdapter()).getSelectedAddress().getStreet());

        list.getChildAt(1).findViewById(R.id.tvEdit).performClick();
        Intent edit = nextActivity();
        // The edit intent carries the selected address as JSON, and its id 1 is the position
        // assigned in addresses().
        assertEquals(1, gson.fromJson(edit.getStringExtra("address"), Address.class).getId());
        // Result code 1 is what AddressActivity returns after a save. With authorization enabled
        // and a signed-in user, the list is then uploaded. The upload is asynchronous, so the test
        // waits for it.
        shadowOf(order).receiveResult(edit, 1, null);
        waitFor(() -> server.addressesOf("79990000001").size() == 2);
        // The server keys the upload by the phone without "+", and keeps the stored order of the
        // addresses.
        assertEquals("Алеутская", server.addressesOf("79990000001").get(1).getAsJsonObject().get("street").getAsString());
    }

    @Test
    public void bonusInfoAndOrderDoneShowStoredTexts() {
        settings("{\"bonusPercent\": 5, \"maxBonusPercent\": 30}");
        user(500);
        BonusesActivity bonuses = Robolectric.setupActivity(BonusesActivity.class);
        assertEquals("500 баллов", text(bonuses, R.id.tvBalance));
        // The rule sentence is built from bonusPercent 5 and maxBonusPercent 30.
        assertEquals("С каждого заказа возвращается 5% бонусами. Бонусами можно оплатить до 30% заказа.", text(bonuses, R.id.tvRule));

        // A saved localization replaces the done screen's subtitle, which is read when the screen
        // is created.
        LocalizationManager.saveLocalization(context, gson.fromJson("{\"localizations\": {\"order_done_subtitle\": \"Ждите звонка\"}}",
                LocalizationStringsResponse.class));
        assertEquals("Ждите звонка", text(Robolectric.setupActivity(OrderDoneActivity.class), R.id.tvSubtitle));
    }
}
