/*
 * Drives DateTimePickerDialog with work settings saved through ParametersManager and reads its
 * day, hour and minute pickers and the text passed to its callback. Tests that depend on the time
 * of day set it by moving the default time zone with clock, and restoreZone puts the original zone
 * back after every test. select imitates a user's scroll, so the dialog rebuilds the later pickers
 * as it would on a real change.
 */
package ru.dalnedor.otf.core.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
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

    /**
     * A one-slot array so the callback lambda can store the last chosen text.
     */
    private final String[] picked = new String[1];
    /**
     * Captured when the test instance is created, before any test moves the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Moves the default time zone so that the clock now reads the given time of day.
     */
    private static void clock(int hour, int minute) {
        long day = 24 * 60 * 60 * 1000L;
        // Target time of day minus the current epoch time, folded into [-12 h, 12 h): at 20:00 UTC
        // with a target of 5:00, -15 h + 12 h = -3 h, floorMod gives 21 h, minus 12 h is +9 h, and
        // 20:00 + 9 h reads 5:00.
        long offset = Math.floorMod((hour * 60 + minute) * 60 * 1000L - System.currentTimeMillis() + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
    }

    /**
     * Saves the given mode and work window with no minimum delivery lead, on a newly set-up
     * activity.
     */
    private static Context work(int mode, String from, String to) {
        Context context = Robolectric.setupActivity(OrderDoneActivity.class);
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"dateTimeDelivery\": " + mode + ", \"workSettings\": "
                + "{\"isWorkTimeEnabled\": true, \"workTimeFrom\": \"" + from + "\", \"workTimeTo\": \"" + to + "\", "
                + "\"minTimeDelivery\": 0}}", GetControlSettingItemsResult.class));
        return context;
    }

    private Dialog show(Context context) {
        new DateTimePickerDialog(context, time -> picked[0] = time, OrderActivity.DeliveryType.DELIVERY).show();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the value as a user's scroll does, with the change listener told.
     */
    private static void select(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call the change listener, so it is called by hand with
        // the old and new values.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void laterDayListsTheWindowAcrossMidnightAndResetGivesNearestTime() {
        Context context = Robolectric.setupActivity(OrderDoneActivity.class);
        // Mode 3 with a window from 18:00 to 2:00 that crosses midnight, in 15-minute steps.
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"dateTimeDelivery\": 3, \"workSettings\": "
                + "{\"isWorkTimeEnabled\": true, \"workTimeFrom\": \"18:00\", \"workTimeTo\": \"2:00\", \"minTimeStep\": 15}}",
                GetControlSettingItemsResult.class));
        Dialog dialog = show(context);
        NumberPicker day = dialog.findViewById(R.id.numberPickerDay);
        NumberPicker hour = dialog.findViewById(R.id.numberPickerHour);
        NumberPicker minute = dialog.findViewById(R.id.numberPickerMinute);

        // A later day is not cut short by the current time, so it lists the whole window: 18 to
        // 23, then 0 to 2.
        select(day, day.getMaxValue());
        select(hour, 0);
        assertArrayEquals(new String[]{"18", "19", "20", "21", "22", "23", "0", "1", "2"}, hour.getDisplayedValues());
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, minute.getDisplayedValues());
        // Index 8 is hour 2, the window's end, so only minute 00 is left.
        select(hour, 8);
        assertArrayEquals(new String[]{"00"}, minute.getDisplayedValues());
        dialog.findViewById(R.id.btnSave).performClick();
        // The chosen day's label and the time make the saved text, as in "<day> - 2:00".
        assertEquals(day.getDisplayedValues()[day.getMaxValue()] + " - 2:00", picked[0]);

        // Reset reports the nearest-time text instead of a picked time.
        show(context).findViewById(R.id.tvReset).performClick();
        assertEquals(context.getString(R.string.nearest_time), picked[0]);
    }

    @Test
    public void earliestTimePastTheLastStepOfItsHourOffersTheNextHour() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Minutes until the clock next reads :50; at 13:20, (50 - 20 + 60) % 60 = 30, so the
        // earliest time is 13:50.
        int lead = (50 - minutes % 60 + 60) % 60;
        Context context = Robolectric.setupActivity(OrderDoneActivity.class);
        ParametersManager.saveParameters(context, new Gson().fromJson("{\"workSettings\": {\"minTimeDelivery\": " + lead
                + ", \"minTimeStep\": 15}}", GetControlSettingItemsResult.class));
        Dialog dialog = show(context);

        // 13:50 is past 13:45, the last 15-minute step of its hour, so 14:00 is offered; (800 + 30
        // + 10) / 60 = 14, with % 24 covering 23:50.
        assertEquals(String.valueOf((minutes + lead + 10) / 60 % 24), ((NumberPicker) dialog.findViewById(R.id.numberPickerHour)).getDisplayedValues()[0]);
        assertEquals("00", ((NumberPicker) dialog.findViewById(R.id.numberPickerMinute)).getDisplayedValues()[0]);

        // At 5:00 the window's start 9:50 sets the earliest time, and it also rounds up to 10:00.
        clock(5, 0);
        dialog = show(work(DateTimePickerDialog.DATE_TIME, "9:50", "22:00"));
        assertEquals("10", ((NumberPicker) dialog.findViewById(R.id.numberPickerHour)).getDisplayedValues()[0]);
        assertEquals("00", ((NumberPicker) dialog.findViewById(R.id.numberPickerMinute)).getDisplayedValues()[0]);
    }

    @Test
    public void todayOffersOnlyItsOwnWorkHours() {
        // At 15:00, before an 18:00 to 2:00 window, eight days are listed with today selected.
        clock(15, 0);
        Dialog dialog = show(work(DateTimePickerDialog.DATE_TIME, "18:00", "2:00"));
        NumberPicker day = dialog.findViewById(R.id.numberPickerDay);
        assertEquals(8, day.getDisplayedValues().length);
        assertEquals(0, day.getValue());
        assertArrayEquals(new String[]{"18", "19", "20", "21", "22", "23", "0", "1", "2"},
                ((NumberPicker) dialog.findViewById(R.id.numberPickerHour)).getDisplayedValues());

        // At 23:00 a 10:00 to 22:00 window has closed, yet the hour list still spans the whole
        // window instead of being empty.
        clock(23, 0);
        String[] hours = ((NumberPicker) show(work(DateTimePickerDialog.TIME, "10:00", "22:00"))
                .findViewById(R.id.numberPickerHour)).getDisplayedValues();
        assertEquals("10", hours[0]);
        assertEquals("22", hours[hours.length - 1]);
    }
}
