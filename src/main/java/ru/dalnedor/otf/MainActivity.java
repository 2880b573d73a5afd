package ru.dalnedor.otf;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.ProductItem;

/**
 * The main-screen catalogue: category names, then their constructors and products with prices.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        List<String> rows = new ArrayList<>();
        for (CatalogItem item : Repository.getCatalogItems()) {
            switch (item.getItemType()) {
                case 1:
                    rows.add(((Category) item).getName());
                    break;
                case 2:
                    ProductItem product = (ProductItem) item;
                    rows.add("    " + product.getName() + " — " + Utils.formatMoney(product.getPrice()));
                    break;
                case 4:
                    rows.add("    " + ((ConstructorSimple) item).getName());
                    break;
            }
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
