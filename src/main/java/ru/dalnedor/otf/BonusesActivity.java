/*
 * Fills a two-text screen from stored values: the balance comes as a ready string from the saved
 * user, and the rule string is formatted with the bonus percent first and the maximum bonus
 * percent second.
 */
package ru.dalnedor.otf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The signed-in user's bonus balance and the bonus rule of the settings.
 */
public class BonusesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById finds no views.
        setContentView(R.layout.activity_bonuses);
        ((TextView) findViewById(R.id.tvBalance)).setText(Settings.getUser(this).getBonusesString());
        ((TextView) findViewById(R.id.tvRule)).setText(getString(R.string.bonus_rule,
                ParametersManager.getBonusPercent(this), ParametersManager.getMaxBonusPercent(this)));
    }
}
