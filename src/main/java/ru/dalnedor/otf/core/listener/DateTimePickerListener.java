/*
 * Callback interface that hands over the date and time the user picked, as one string.
 */
package ru.dalnedor.otf.core.listener;

public interface DateTimePickerListener {
    void onDateTimeSelected(String dateTime);
}
