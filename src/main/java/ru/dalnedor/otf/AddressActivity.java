/*
 * Lets the user create, edit or delete one saved delivery address, which arrives as JSON in the
 * "address" intent extra and is written back through Settings as part of the stored address list.
 * onCreate binds the views, applies theme colors, fills the form from the extra and then wires the
 * street autocomplete, the optional metro and city fields and the save and delete actions. The
 * selectedStreet field ties the autocomplete and its text watcher together: it holds a street name
 * only while the field text still comes from a picked suggestion. Saving checks the form with
 * verifyData and then either replaces the entry with the same id or appends it with the next free
 * id.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.List;

import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.StreetAutoCompleteAdapter;
import ru.dalnedor.otf.core.component.AutoCompleteEditTextOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

public class AddressActivity extends LifecycleControlActivity {

    /**
     * Name of the street picked from the suggestion list, or empty once the user types in the
     * field; with forced street selection an empty value blocks saving.
     */
    private String selectedStreet = "";

    private AutoCompleteEditTextOTF autocompleteEditStreet;

    private Toolbar toolbar;
    private EditTextOTF editBuilding, editFlat, editEntrance, editFloor, editIntercom, editMetro, editComment, editCity;
    private TextInputLayout inputMetro, inputCity;
    private TextView tvSave, tvDeleteAddress;

    /**
     * Kept in a field so the item click handler can detach and reattach the same watcher around
     * its own setText.
     */
    private TextWatcher streetEditTextWatcher;

    /**
     * Address being edited; null means the screen creates a new one, which also keeps the delete
     * action hidden.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // Получаем ссылки на компоненты
        toolbar = findViewById(R.id.toolbar);
        autocompleteEditStreet = findViewById(R.id.autocompleteEditStreet);
        editBuilding = findViewById(R.id.editBuilding);
        editFlat = findViewById(R.id.editFlat);
        editEntrance = findViewById(R.id.editEntrance);
        editFloor = findViewById(R.id.editFloor);
        editIntercom = findViewById(R.id.editIntercom);
        editComment = findViewById(R.id.editComment);
        inputMetro = findViewById(R.id.inputMetro);
        inputCity = findViewById(R.id.inputCity);
        editMetro = findViewById(R.id.editMetro);
        editCity = findViewById(R.id.editCity);
        tvSave = findViewById(R.id.tvSave);
        tvDeleteAddress = findViewById(R.id.tvDeleteAddress);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setColors();
        // Runs before the street watcher is attached, so filling the form from the extra does not
        // go through the watcher; selectedStreet stays empty, so with forced street selection an
        // opened address needs its street picked from the list again.
        setData();
        invalidateOptionsMenu();

        // Suggestions start once at least two characters are typed.
        autocompleteEditStreet.setThreshold(2);
        autocompleteEditStreet.setAdapter(new StreetAutoCompleteAdapter());
        autocompleteEditStreet.setOnItemClickListener((parent, view, position, id) -> {
            Street street = (Street) parent.getItemAtPosition(position);
            selectedStreet = street.getName();
            // Without detaching, setText would fire afterTextChanged and wipe the selectedStreet
            // value assigned just above.
            autocompleteEditStreet.removeTextChangedListener(streetEditTextWatcher);
            autocompleteEditStreet.setText(street.getName());
            autocompleteEditStreet.addTextChangedListener(streetEditTextWatcher);
        });
        // Any edit to the street text drops the earlier pick, so the saved text and selectedStreet
        // cannot drift apart.
        streetEditTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                selectedStreet = "";
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        autocompleteEditStreet.addTextChangedListener(streetEditTextWatcher);

        // Показываем метро, если необходимо
        if (ParametersManager.getIsShowMetroInBlankOrder(this)) {
            inputMetro.setVisibility(View.VISIBLE);
        }
        // Показываем город, если необходимо
        if (ParametersManager.isShowCityBlockInBlankOrder(this)) {
            inputCity.setVisibility(View.VISIBLE);
        }

        // Сохранить
        tvSave.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(this);
            if (verifyData()) { // Все данные введены
                saveAddress();
                // Result code 1 is returned for both save and delete, so the caller sees the same
                // code after either change.
                setResult(1);
                finish();
            }
        });

        // Удалить адрес
        if (address != null) {
            // address was filled by setData earlier in onCreate, so the delete action appears only
            // for an address passed in.
            tvDeleteAddress.setVisibility(View.VISIBLE);
            tvDeleteAddress.setOnClickListener(v -> {
                Settings.deleteAddress(this, address.getId());
                setResult(1);
                finish();
            });
        }
    }

    /**
     * Status bar, toolbar, back arrow, buttons, hint colors and background all come from
     * ColorManager; on API 23+ a light primary color switches the status bar icons to dark.
     */
    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        if(!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        tvSave.setTextColor(ColorManager.getPrimaryTextColor(this));
        tvDeleteAddress.setTextColor(ColorManager.getAccentColor(this));

        // Entries are matched in order: a focused field takes the accent color and the negated
        // state in the second entry matches every unfocused field.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_focused},
                new int[] { -android.R.attr.state_focused},
        };

        int[] colors = new int[] {
                ColorManager.getAccentColor(this),
                ColorManager.getBackgroundSecondaryColorText(this)
        };

        ColorStateList myColorStateList = new ColorStateList(states, colors);
        ((TextInputLayout)findViewById(R.id.inputStreet)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputBuilding)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputFlat)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputEntrance)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputFloor)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputIntercom)).setDefaultHintTextColor(myColorStateList);
        ((TextInputLayout)findViewById(R.id.inputComment)).setDefaultHintTextColor(myColorStateList);
        inputCity.setDefaultHintTextColor(myColorStateList);
        inputMetro.setDefaultHintTextColor(myColorStateList);

        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
    }

    /**
     * Gson returns null for a missing (null) extra, which puts the screen in create mode.
     */
    private void setData() {
        // Получем адрес из intent
        address = new Gson().fromJson(getIntent().getStringExtra("address"), Address.class);

        // Устанавливаем адрес в UI
        if (address != null) {
            autocompleteEditStreet.setText(address.getStreet());
            editBuilding.setText(address.getBuilding());
            editFlat.setText(address.getFlat());
            editEntrance.setText(address.getEntrance());
            editFloor.setText(address.getFloor());
            editMetro.setText(address.getMetro());
            editCity.setText(address.getCity());
            editIntercom.setText(address.getIntercom());
            editComment.setText(address.getComment());
        }
    }

    /**
     * Checks city (only when the city block is shown), then street, then building; the first gap
     * shows its own dialog and stops, so one message appears at a time.
     */
    private boolean verifyData() {
        if (ParametersManager.isShowCityBlockInBlankOrder(this) && editCity.getText().toString().isEmpty()) {
            MessageManager.showDialog(this, "Пожалуйста, укажите город");
            return false;
        }
        // The street fails when empty, or when selection is forced and the text does not come from
        // a picked suggestion.
        if (autocompleteEditStreet.getText().toString().isEmpty() ||
                (ParametersManager.isForceStreetSelection(this) && selectedStreet.isEmpty())) {
            MessageManager.showDialog(this, "Пожалуйста, укажите улицу");
            return false;
        }
        if (editBuilding.getText().toString().isEmpty()) {
            MessageManager.showDialog(this, "Пожалуйста, укажите номер дома");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) { // Обработка на стрелку назад в ActionBar
            Utils.hideSoftKeyboard(this);
            finish();
        }

        // Every item is reported as handled; only the home arrow does anything.
        return true;
    }

    /**
     * Reads the whole stored list, updates it in memory and writes it back in one setAddressList
     * call.
     */
    private void saveAddress() {
        List<Address> addressList = Settings.getAddressList(this);

        if (address == null) {
            address = new Address();
        }
        address.setStreet(autocompleteEditStreet.getText().toString());
        address.setBuilding(editBuilding.getText().toString());
        address.setFlat(editFlat.getText().toString());
        address.setEntrance(editEntrance.getText().toString());
        address.setFloor(editFloor.getText().toString());
        address.setIntercom(editIntercom.getText().toString());
        address.setMetro(editMetro.getText().toString());
        address.setComment(editComment.getText().toString());
        address.setCity(editCity.getText().toString());

        // An id other than -1 counts as an existing entry; if no stored entry has that id, the
        // list is saved unchanged.
        if (address.getId() != -1) { // Редактируем
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getId() == address.getId()) {
                    addressList.set(i, address);
                    break;
                }
            }
        } else { // Создаем новый адресс
            // The loop variable shadows the field, so this scans only stored entries for the
            // largest id; starting at -1 gives an empty list the id 0.
            int id = -1;
            for(Address address : addressList) {
                if (address.getId() > id) {
                    id = address.getId();
                }
            }
            // Example: stored ids 0, 2 and 5 give the new address id 6.
            address.setId(id + 1);
            addressList.add(address);
        }

        Settings.setAddressList(this, addressList);
    }
}
