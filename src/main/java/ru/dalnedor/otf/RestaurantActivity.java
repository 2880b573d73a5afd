/*
 * Decodes a JSON restaurant list passed in by the caller and shows one row per name, in the
 * decoded order. A tap stores that restaurant's app ID as the project ID through Settings. The
 * splash then starts again as the root of a new task, with ARG_SHOW_RESTAURANTS set to false in
 * its intent.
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

import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Lists the restaurants of the "restaurants" extra (JSON). A tap makes the restaurant's app ID the
 * project ID and starts the splash again without this choice.
 */
public class RestaurantActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(LocalizationManager.getRestaurantTitle(this));

        // Gson returns null for a null string, so a missing extra makes the loop below throw;
        // callers must always pass the list.
        List<CityApp> restaurants = new Gson().fromJson(getIntent().getStringExtra("restaurants"), new TypeToken<List<CityApp>>() {}.getType());
        List<String> names = new ArrayList<>();
        for (CityApp restaurant : restaurants) {
            names.add(restaurant.getName());
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // names and restaurants share indices, so the position indexes the decoded list
            // directly.
            Settings.setProjectID(restaurants.get(position).getAppID(), this);

            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and those under it from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(SplashActivity.ARG_SHOW_RESTAURANTS, false);
            startActivity(intent);
        });
    }
}
