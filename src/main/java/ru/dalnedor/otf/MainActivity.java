/*
 * Builds a flat catalogue list from the repository, keeping a second list of exactly the items
 * that got a row so a tapped position maps back to its item. Tapping a product adds it to the
 * app-wide basket and relabels both checkout buttons, whose text carries the basket total. Either
 * button opens the order screen with the chosen delivery type passed as its ordinal.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.ProductItem;

/**
 * The main-screen catalogue: category names, then their constructors and products with prices.
 * A tapped product goes into the basket; the buttons check the basket out for delivery or pickup.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept as fields so updateTotal can relabel both buttons after each basket change.
     */
    private Button btnDelivery;
    private Button btnPickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        List<CatalogItem> items = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (CatalogItem item : Repository.getCatalogItems()) {
            // Types 1, 2 and 4 get rows: categories unindented, products and constructors indented
            // by four spaces. Any other type hits continue and gets neither a row nor an entry in
            // items.
            switch (item.getItemType()) {
                case 1:
                    rows.add(((Category) item).getName());
                    break;
                case 2:
                    ProductItem product = (ProductItem) item;
                    // Example: a product "Pizza" priced 1250 shows as "    Pizza — 1 250 ₽".
                    rows.add("    " + product.getName() + " — " + Utils.formatMoney(product.getPrice()));
                    break;
                case 4:
                    rows.add("    " + ((ConstructorSimple) item).getName());
                    break;
                default:
                    continue;
            }
            // Added only after a row was added, which keeps items and rows the same length and
            // index-aligned.
            items.add(item);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Category and constructor rows ignore taps.
            if (items.get(position) instanceof ProductItem) {
                App.getBasket().addProduct((ProductItem) items.get(position));
                updateTotal();
            }
        });

        btnDelivery = findViewById(R.id.btnDelivery);
        btnPickup = findViewById(R.id.btnPickup);
        btnDelivery.setOnClickListener(v -> checkout(OrderActivity.DeliveryType.DELIVERY));
        btnPickup.setOnClickListener(v -> checkout(OrderActivity.DeliveryType.PICKUP));
        // Labels are set at start because the app-wide basket may already hold items.
        updateTotal();
    }

    private void updateTotal() {
        String total = Utils.formatMoney(App.getBasket().getTotalItemsCost());
        btnDelivery.setText(getString(R.string.checkout_delivery, total));
        btnPickup.setText(getString(R.string.checkout_pickup, total));
    }

    private void checkout(OrderActivity.DeliveryType deliveryType) {
        // The type travels as its ordinal, so OrderActivity must map it back with the same enum
        // order; reordering DeliveryType changes what a stored number means.
        startActivity(new Intent(this, OrderActivity.class).putExtra("delivery_type", deliveryType.ordinal()));
    }
}
