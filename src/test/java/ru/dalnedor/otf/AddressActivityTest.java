/*
 * Robolectric tests of AddressActivity, run against the test server that ServerTestBase provides.
 * The first test seeds one stored address and then drives the screen through validation, adding,
 * editing and deleting. After each step it reads Settings.getAddressList to see what was
 * persisted. The second test checks that street suggestions start only from two letters and come
 * back asynchronously from the server.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.settings.Settings;

public class AddressActivityTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loaded() {
        // The flag is static, so it is set before every test rather than once, which keeps the
        // result the same whatever order the tests run in.
        Repository.isLoaded = true;
    }

    private AddressActivity open(Address address) {
        Intent intent = new Intent();
        if (address != null) {
            // An existing address is handed over as JSON in the "address" extra. With no extra,
            // the screen starts empty for a new address.
            intent.putExtra("address", new Gson().toJson(address));
        }
        return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    private static void type(AddressActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks save, reads the refusal text, and then dismisses the latest dialog so it is no longer
     * showing when the next check runs.
     */
    private static String refusal(AddressActivity screen) {
        screen.findViewById(R.id.tvSave).performClick();
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void addressIsCheckedAddedEditedAndDeleted() {
        Address old = new Address();
        old.setId(3);
        old.setStreet("Алеутская");
        old.setBuilding("1");
        List<Address> list = new ArrayList<>();
        list.add(old);
        Settings.setAddressList(context, list);

        AddressActivity add = open(null);
        // With both fields empty, the street is reported first. The building is reported only once
        // a street is present.
        assertEquals("Пожалуйста, укажите улицу", refusal(add));
        type(add, R.id.autocompleteEditStreet, "Светланская");
        assertEquals("Пожалуйста, укажите номер дома", refusal(add));
        assertFalse(add.isFinishing());
        type(add, R.id.editBuilding, "10");
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(add.isFinishing());
        // A successful save finishes with result code 1, not RESULT_OK. OrderActivityTest passes
        // the same 1 back to the order screen.
        assertEquals(1, shadowOf(add).getResultCode());
        list = Settings.getAddressList(context);
        // The new address is appended after the stored one and gets id 4, one past the stored id
        // 3.
        assertEquals(4, list.get(1).getId());
        assertEquals("Светланская", list.get(1).getStreet());

        AddressActivity edit = open(list.get(1));
        type(edit, R.id.editBuilding, "12");
        edit.findViewById(R.id.tvSave).performClick();
        list = Settings.getAddressList(context);
        // Editing replaces the entry in place: the size stays 2, and the edited address keeps id 4
        // and its position.
        assertEquals(2, list.size());
        assertEquals(4, list.get(1).getId());
        assertEquals("12", list.get(1).getBuilding());

        // Deleting the first entry, id 3, leaves only the address added above.
        open(list.get(0)).findViewById(R.id.tvDeleteAddress).performClick();
        list = Settings.getAddressList(context);
        assertEquals(1, list.size());
        assertEquals(4, list.get(0).getId());
    }

    @Test
    public void streetSuggestionsComeFromServerFromTwoLetters() {
        AutoCompleteTextView street = open(null).findViewById(R.id.autocompleteEditStreet);
        street.setText("с");
        // A single letter is below the filtering threshold, so no request for suggestions is made.
        assertFalse(street.enoughToFilter());
        street.setText("свет");
        // Suggestions arrive from the server asynchronously, so the test polls until the adapter
        // has items rather than asserting at once.
        waitFor(() -> street.getAdapter().getCount() > 0);
        assertEquals(1, street.getAdapter().getCount());
        assertEquals("Светланская", ((Street) street.getAdapter().getItem(0)).getName());
    }
}
