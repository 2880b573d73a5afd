package ru.dalnedor.otf.core.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.dalnedor.otf.OrderActivity;
import ru.dalnedor.otf.OrderDoneActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.settings.ParametersManager;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    private final String[] picked = new String[1];

    private Dialog show(Context context) {
        new DateTimePickerDialog(context, time -> picked[0] = time, OrderActivity.DeliveryType.DELIVERY).show();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the value as a user's scroll does, with the change listener told.
     */
    private static void select(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void laterDayListsTheWindowAcrossMidnightAndResetGivesNearestTime() {
        Context context = Robolectric.setupActivity(OrderDoneActivity.class);
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"dateTimeDelivery\": 3, \"workSettings\": "
                + "{\"isWorkTimeEnabled\": true, \"workTimeFrom\": \"18:00\", \"workTimeTo\": \"2:00\", \"minTimeStep\": 15}}",
                GetControlSettingItemsResult.class));
        Dialog dialog = show(context);
        NumberPicker day = dialog.findViewById(R.id.numberPickerDay);
        NumberPicker hour = dialog.findViewById(R.id.numberPickerHour);
        NumberPicker minute = dialog.findViewById(R.id.numberPickerMinute);

        select(day, day.getMaxValue());
        select(hour, 0);
        assertArrayEquals(new String[]{"18", "19", "20", "21", "22", "23", "0", "1", "2"}, hour.getDisplayedValues());
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, minute.getDisplayedValues());
        select(hour, 8);
        assertArrayEquals(new String[]{"00"}, minute.getDisplayedValues());
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(day.getDisplayedValues()[day.getMaxValue()] + " - 2:00", picked[0]);

        show(context).findViewById(R.id.tvReset).performClick();
        assertEquals(context.getString(R.string.nearest_time), picked[0]);
    }

    @Test
    public void earliestTimePastTheLastStepOfItsHourOffersTheNextHour() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int lead = (50 - minutes % 60 + 60) % 60;
        Context context = Robolectric.setupActivity(OrderDoneActivity.class);
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"workSettings\": {\"minTimeDelivery\": " + lead
                + ", \"minTimeStep\": 15}}", GetControlSettingItemsResult.class));
        Dialog dialog = show(context);

        assertEquals(String.valueOf((minutes + lead + 10) / 60 % 24), ((NumberPicker) dialog.findViewById(R.id.numberPickerHour)).getDisplayedValues()[0]);
        assertEquals("00", ((NumberPicker) dialog.findViewById(R.id.numberPickerMinute)).getDisplayedValues()[0]);
    }
}
