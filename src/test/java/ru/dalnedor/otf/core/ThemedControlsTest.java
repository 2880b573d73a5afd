/*
 * Saves a color scheme through ColorManager, then creates each OTF control on an activity and
 * checks which saved color it took. The controls are created only after saveColors, so they see
 * the new scheme. Each color role maps to specific parts: accent to tints and focused hints,
 * accent text to button text, background text to field text, and the secondary color to hints.
 */
package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalnedor.otf.OrderDoneActivity;
import ru.dalnedor.otf.core.component.AutoCompleteEditTextOTF;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.MaskedEditTextOTF;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.component.SwitchOTF;
import ru.dalnedor.otf.core.component.TextInputLayoutOTF;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.settings.ColorManager;

@RunWith(RobolectricTestRunner.class)
public class ThemedControlsTest {

    @Test
    public void controlsTakeTheSavedScheme() {
        Activity activity = Robolectric.buildActivity(OrderDoneActivity.class).setup().get();
        // Four distinct colors, one per role, so each check shows exactly which role a control
        // used.
        ColorManager.saveColors(activity, new Gson().fromJson("{'accentColor':'#112233','accentTextColor':'#445566',"
                + "'backgroundTextColor':'#778899','backgroundSecondaryTextColor':'#AABBCC'}", AppColorResponse.ColorScheme.class));
        int accent = Color.parseColor("#112233");
        int text = Color.parseColor("#778899");
        int secondary = Color.parseColor("#AABBCC");
        // Tints and hint colors are state lists, so the color is asked for the focused state; 0
        // would come back if that state had no color.
        int[] focused = {android.R.attr.state_focused};

        assertEquals(accent, new EditTextOTF(activity).getSupportBackgroundTintList().getColorForState(focused, 0));
        assertEquals(text, new MaskedEditTextOTF(activity).getCurrentTextColor());
        assertEquals(accent, new RadioButtonOTF(activity).getSupportButtonTintList().getDefaultColor());
        assertEquals(accent, new TextInputLayoutOTF(activity).getDefaultHintTextColor().getColorForState(focused, 0));
        // The switch thumb takes the accent when checked.
        assertEquals(accent, new SwitchOTF(activity).getThumbTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        // The secondary background text color is used for hint text.
        assertEquals(secondary, new AutoCompleteEditTextOTF(activity).getCurrentHintTextColor());
        assertEquals(Color.parseColor("#445566"), new ButtonOTF(activity).getCurrentTextColor());
    }
}
