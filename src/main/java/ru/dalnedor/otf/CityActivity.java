/*
 * Decodes a JSON city list passed in by the caller and shows one row per city name. The names list
 * is built in the same order as the decoded list, so a tapped position indexes the City directly.
 * A tap saves both the city ID and the name through Settings, then restarts the app flow at the
 * splash in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Lists the cities of the "cities" extra (JSON). A tap keeps the city and starts the splash again.
 */
public class CityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(LocalizationManager.getCityTitle(this));

        // Gson returns null for a null string, so without the extra the loop below throws; callers
        // must always pass the list.
        List<City> cities = new Gson().fromJson(getIntent().getStringExtra("cities"), new TypeToken<List<City>>() {}.getType());
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            City city = cities.get(position);
            Settings.setCityID(city.getCityID(), this);
            Settings.setCityName(city.getName(), this);

            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK drops this screen and every screen under it, so Back cannot
            // return to screens built for the old city.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
