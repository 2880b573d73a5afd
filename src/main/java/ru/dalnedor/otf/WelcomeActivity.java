package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.dalnedor.otf.core.settings.LocalizationManager;

/**
 * Shows the welcome text and goes on to the main screen with the extras it was started with.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ((TextView) findViewById(R.id.tvWelcome)).setText(LocalizationManager.getWelcomeText(this));

        findViewById(R.id.btnNext).setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        });
    }
}
