/*
 * Shows a bottom-sheet picker for an order's day, hour and minute, bounded below by the earliest
 * reachable time and optionally by the working hours. The constructor fixes that earliest time and
 * the mode, which selects the visible wheels and the result format. show() inflates the layout,
 * turns the settings into minute-of-day bounds, builds the day labels and minute lists, and wires
 * the buttons. adjustPickers() then refills the hour and minute wheels whenever the day or hour
 * changes. The result reaches the listener as a single string, so show() must run before any
 * picker method because it assigns the wheel fields.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.dalnedor.otf.OrderActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.DateTimePickerListener;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

public class DateTimePickerDialog {

    /**
     * Modes pick which wheels show and how Save formats the text; DISABLED matches no case, so
     * Save then sends an empty string.
     */
    public static final int DISABLED = 0;
    public static final int TIME = 1;
    public static final int DATE = 2;
    public static final int DATE_TIME = 3;
    private Context context;
    private NumberPicker np_day;
    private NumberPicker np_hour;
    private NumberPicker np_minute;
    private int timeStep;
    /**
     * Bounds are minutes since midnight; the max values may pass 1440 when the working window
     * crosses midnight.
     */
    private int minTimeToday = 0;
    private int minTime = 0;
    private int maxTimeToday = 1439; // 23:59
    private int maxTime = 1439;
    private DateTimePickerListener dateTimePickerListener;
    private int mode;
    /**
     * Taken when the object is built, not when show() runs, so a dialog kept open or shown later
     * still uses that moment.
     */
    private int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 +
            Calendar.getInstance().get(Calendar.MINUTE);

    /**
     * Cached by show(): the full step list for middle hours, plus cut lists for the first and last
     * hour of today's range and of the general range.
     */
    private String[] minutesList;
    private String[] minutesTodayStart;
    private String[] minutesTodayEnd;
    private String[] minutesStart;
    private String[] minutesEnd;

    /**
     * Example: at 14:07 with a 30-minute lead and a 15-minute step, 847 becomes 877, then
     * (877+14)/15*15 = 885, i.e. 14:45.
     */
    public DateTimePickerDialog(Context context, DateTimePickerListener dateTimePickerListener,
                                OrderActivity.DeliveryType deliveryType) {
        this.context = context;
        this.dateTimePickerListener = dateTimePickerListener;

        // Delivery and pickup each have their own lead time added to now.
        if (deliveryType == OrderActivity.DeliveryType.DELIVERY) {
            this.currentTime += WorkTimeManager.getMinTimeDelivery(context);
        } else {
            this.currentTime += WorkTimeManager.getMinTimePickup(context);
        }

        this.mode = deliveryType == OrderActivity.DeliveryType.DELIVERY
                ? ParametersManager.getDateTimeDelivery(context)
                : ParametersManager.getDateTimePickup(context);
        this.timeStep = WorkTimeManager.getMinTimeStep(context);
        // Rounded up to a whole step, so the first hour of today always offers a minute.
        this.currentTime = (currentTime + timeStep - 1) / timeStep * timeStep;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Order matters: bounds are fixed first, minute lists are built from them, and adjustPickers()
     * runs last to fill the hour and minute wheels.
     */
    public void show() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_date, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        ButtonOTF btnSave = view.findViewById(R.id.btnSave);
        ImageView ivHandler = view.findViewById(R.id.ivHandler);
        np_day = view.findViewById(R.id.numberPickerDay);
        np_hour = view.findViewById(R.id.numberPickerHour);
        np_minute = view.findViewById(R.id.numberPickerMinute);
        TextView tvReset = view.findViewById(R.id.tvReset);

        np_day.setWrapSelectorWheel(false);
        np_hour.setWrapSelectorWheel(false);
        np_minute.setWrapSelectorWheel(false);
        tvReset.setTextColor(ColorManager.getAccentColor(context));

        // Work times are split on ':' as hours and minutes; example: opening 09:10 with step 15
        // gives (550+14)/15*15 = 555, i.e. 09:15.
        if (WorkTimeManager.isWorkTimeEnabled(getContext())) {
            String[] from = WorkTimeManager.getWorkTimeFrom(getContext()).split(":");
            String[] to = WorkTimeManager.getWorkTimeTo(getContext()).split(":");
            // Opening is rounded up to a whole step like currentTime, so its hour offers a minute.
            minTime = (Integer.parseInt(from[0]) * 60 + Integer.parseInt(from[1]) + timeStep - 1) / timeStep * timeStep;
            // Today may not start before either opening time or the earliest reachable time.
            minTimeToday = Math.max(minTime, currentTime);
            maxTimeToday = Integer.parseInt(to[0]) * 60 + Integer.parseInt(to[1]);
            maxTime = Integer.parseInt(to[0]) * 60 + Integer.parseInt(to[1]);
            // A closing time earlier than opening means the window crosses midnight. The end moves
            // by a day so the range stays ascending. Past closing time today stays empty.
            if (minTime > maxTime) {
                maxTime += 1440;
            }
            if (minTime > maxTimeToday) {
                maxTimeToday += 1440;
            }
        } else {
            // Without working hours the general range stays 00:00 to 23:59 and only today is cut
            // at the earliest reachable time.
            minTimeToday = currentTime;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM", Locale.getDefault());
        List<String> dates = new ArrayList<>();
        // Eight slots: today, kept only while it still has time left, then the next seven dates,
        // so the list has seven or eight entries.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                // A window crossing midnight ends tonight after 24:00, so today is checked against
                // that end too.
                if (currentTime < maxTimeToday)
                    dates.add(getContext().getString(R.string.today));
            } else {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, i);
                dates.add(sdf.format(c.getTime()));
            }
        }
        // "today" is left out once it is too late to order for today
        np_day.setMaxValue(dates.size() - 1);
        np_day.setMinValue(0);
        np_day.setDisplayedValues(dates.toArray(new String[0]));
        np_day.setWrapSelectorWheel(false);

        // Only day and hour changes alter which hour and minute lists apply, so the minute wheel
        // gets no listener.
        NumberPicker.OnValueChangeListener onValueChangeListener = (picker, oldVal, newVal) ->
                adjustPickers();
        np_day.setOnValueChangedListener(onValueChangeListener);
        np_hour.setOnValueChangedListener(onValueChangeListener);

        ivHandler.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Each label is read from the displayed values at the wheel's index, so the text matches
        // what the user saw.
        btnSave.setOnClickListener(v -> {
            String s = "";
            switch (mode) {
                case TIME:
                    s = context.getString(R.string.time_format,
                            np_hour.getDisplayedValues()[np_hour.getValue()],
                            np_minute.getDisplayedValues()[np_minute.getValue()]);
                    break;
                case DATE:
                    s = np_day.getDisplayedValues()[np_day.getValue()];
                    break;
                case DATE_TIME:
                    s = context.getString(R.string.date_time_format,
                            np_day.getDisplayedValues()[np_day.getValue()],
                            np_hour.getDisplayedValues()[np_hour.getValue()],
                            np_minute.getDisplayedValues()[np_minute.getValue()]);
                    break;
            }
            if (dateTimePickerListener != null) {
                dateTimePickerListener.onDateTimeSelected(s);
            }
            if (ParametersManager.isOrderTimerEnabled(getContext()) && np_day.getValue() == 0) {
                Settings.setOrderTimerMinutes(0, getContext());
            }
            bottomSheetDialog.dismiss();
        });
        // Reset sends the nearest-time string instead of a chosen value.
        tvReset.setOnClickListener(v -> {
            if (dateTimePickerListener != null) {
                dateTimePickerListener.onDateTimeSelected(context.getString(R.string.nearest_time));
            }
            bottomSheetDialog.dismiss();
        });

        // Only the wheels the mode needs are made visible; the colon shows whenever hours and
        // minutes do.
        switch (mode) {
            case DATE:
                np_day.setVisibility(View.VISIBLE);
                break;
            case TIME:
                np_hour.setVisibility(View.VISIBLE);
                np_minute.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvColon).setVisibility(View.VISIBLE);
                break;
            case DATE_TIME:
                np_day.setVisibility(View.VISIBLE);
                np_hour.setVisibility(View.VISIBLE);
                np_minute.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvColon).setVisibility(View.VISIBLE);
                break;
        }

        // The % 60 keeps the minute inside the boundary hour; example: minTimeToday 885 gives 45,
        // so the first hour offers only "45" with step 15, and a maxTime of 1560 gives 0, so its
        // last hour offers only "00".
        minutesList = getMinutesList();
        minutesTodayStart = getMinuteListLimitedMin(minTimeToday % 60);
        minutesTodayEnd = getMinuteListLimitedMax(maxTimeToday % 60);
        minutesStart = getMinuteListLimitedMin(minTime % 60);
        minutesEnd = getMinuteListLimitedMax(maxTime % 60);
        adjustPickers();
    }

    /**
     * In TIME mode there is no day wheel, so today's range applies whenever it is not empty;
     * otherwise today counts only when the list holds all eight days, which means today is
     * present, and entry 0 is chosen.
     */
    private boolean isTodaySelected() {
        boolean todaySelected = (mode == TIME) && (minTimeToday < maxTimeToday);
        if (!todaySelected)
            if (np_day.getDisplayedValues().length == 8)
                if (np_day.getValue() == 0)
                    todaySelected = true;
        return todaySelected;
    }

    private void adjustPickers() {
        // Cleared first, so a new range never meets the previous list when that one is shorter.
        np_hour.setDisplayedValues(null);
        np_minute.setDisplayedValues(null);
        // Today's range and the general range use the same layout, differing only in bounds and
        // cached minute lists.
        if (isTodaySelected()) {
            // Hours run from the first to the last bound's hour; example: 885 to 1560 gives hours
            // 14 to 26, shown as 14…23, 0, 1, 2.
            String[] hours = getHoursList(minTimeToday / 60, maxTimeToday / 60);
            np_hour.setMaxValue(hours.length - 1);
            np_hour.setDisplayedValues(hours);
            // The last hour is tested first, so a one-hour range gets the end list; the hour value
            // kept from before is clamped by setMaxValue when the list shrinks.
            if (np_hour.getValue() == np_hour.getDisplayedValues().length - 1) {
                np_minute.setMaxValue(minutesTodayEnd.length - 1);
                np_minute.setDisplayedValues(minutesTodayEnd);
            } else if (np_hour.getValue() == 0) {
                np_minute.setMaxValue(minutesTodayStart.length - 1);
                np_minute.setDisplayedValues(minutesTodayStart);
            } else {
                np_minute.setDisplayedValues(minutesList);
                np_minute.setMaxValue(minutesList.length - 1);
            }
        } else {
            np_hour.setMaxValue(getHoursList(minTime / 60, maxTime / 60).length - 1);
            np_hour.setDisplayedValues(getHoursList(minTime / 60, maxTime / 60));
            if (np_hour.getValue() == np_hour.getDisplayedValues().length - 1) {
                np_minute.setMaxValue(minutesEnd.length - 1);
                np_minute.setDisplayedValues(minutesEnd);
            } else if (np_hour.getValue() == 0) {
                np_minute.setMaxValue(minutesStart.length - 1);
                np_minute.setDisplayedValues(minutesStart);
            } else {
                np_minute.setDisplayedValues(minutesList);
                np_minute.setMaxValue(minutesList.length - 1);
            }
        }
    }

    /**
     * One slot per step, padded to two digits; example: step 15 gives 00, 15, 30, 45, and the
     * array size assumes the step divides 60.
     */
    private String[] getMinutesList() {
        String[] items = new String[(60 / timeStep)];
        int i = 0;
        for (int m = 0; m < 60; m+= timeStep) {
            String min = String.valueOf(m);
            if (min.length() == 1) {
                min = "0" + min;
            }
            items[i] = min;
            i++;
        }
        return items;
    }

    /**
     * Minutes from 00 up to and including maxMin; example: maxMin 40 with step 15 gives 40/15+1 =
     * 3 slots, 00, 15, 30.
     */
    private String[] getMinuteListLimitedMax(int maxMin) {
        if (maxMin == 0) {
            return new String[]{"00"};
        }
        String[] items = new String[(maxMin / timeStep)+1];
        int i = 0;
        for (int m = 0; m <= maxMin; m+= timeStep) {
            String min = String.valueOf(m);
            if (min.length() == 1) {
                min = "0" + min;
            }
            items[i] = min;
            i++;
        }
        return items;
    }

    /**
     * Minutes from minMin to the end of the hour; example: minMin 45 with step 15 gives (60-45)/15
     * = 1 slot, "45", which holds because the bounds were rounded to whole steps.
     */
    private String[] getMinuteListLimitedMin(int minMin) {
        String[] items = new String[(60 - minMin) / timeStep];
        int i = 0;
        for (int m = 0; m < 60; m+= timeStep) {
            if (m >= minMin) {
                String min = String.valueOf(m);
                if (min.length() == 1) {
                    min = "0" + min;
                }
                items[i] = min;
                i++;
            }
        }
        return items;
    }

    /**
     * Inclusive hour range; hours of 24 and above come from a window crossing midnight and are
     * shown as the next day's hour, so 22 to 26 gives 22, 23, 0, 1, 2.
     */
    private String[] getHoursList(int min, int max) {
        String[] items = new String[(max - min) + 1];
        int i = 0;
        for (int h = min; h <= max; h++) {
            if (h < 24) {
                items[i] = String.valueOf(h);
            } else {
                items[i] = String.valueOf(h - 24);
            }
            i++;
        }
        return items;
    }

}
