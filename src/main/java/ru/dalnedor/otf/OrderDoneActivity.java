package ru.dalnedor.otf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.dalnedor.otf.core.settings.LocalizationManager;

/**
 * Tells that the order went through, with the server's order-done text when it sent one.
 */
public class OrderDoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_done);
        String subtitle = LocalizationManager.getOrderDoneSubtitle(this);
        if (!subtitle.isEmpty()) {
            ((TextView) findViewById(R.id.tvSubtitle)).setText(subtitle);
        }
    }
}
