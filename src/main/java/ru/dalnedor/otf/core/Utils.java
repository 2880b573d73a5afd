/*
 * Static helpers shared by screens: Retrofit response checks that report errors through
 * MessageManager, money formatting, "H:mm" range tests, and small status-bar, colour and keyboard
 * helpers. None keeps state.
 */
package ru.dalnedor.otf.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Response;

import ru.dalnedor.otf.core.model.response.CommonResult;

public class Utils {

    public static boolean checkResponseSuccess(Activity activity, Response<? extends CommonResult> response) {
        // This default leaves the screen open after the error dialog.
        return checkResponseSuccess(activity, response, false);
    }

    /**
     * An HTTP error, an empty body or success false shows the error dialog and gives false. With
     * closeOnError the dialog closes the screen.
     */
    public static boolean checkResponseSuccess(Activity activity, Response<? extends CommonResult> response, boolean closeOnError) {
        String error = null;
        if (!response.isSuccessful()) {
            // Checks run in order: HTTP status first, then a null body, then the body's own
            // success flag; the first failing check picks the message, and the server's
            // errDescription is shown as is.
            error = "Ошибка сервера: " + response.code();
        } else if (response.body() == null) {
            error = "Пустой ответ от сервера";
        } else if (!response.body().isSuccess()) {
            error = response.body().errDescription;
        }
        if (error == null) {
            return true;
        }
        MessageManager.showDialog(activity, "Ошибка", error, closeOnError);
        return false;
    }

    /**
     * Whole amounts without decimals, with a space between thousands: 1250 gives "1 250 ₽".
     */
    public static String formatMoney(float amount) {
        // Locale.US fixes the decimal point as '.', so only the grouping separator needs changing.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator(' ');
        // The pattern keeps up to two decimals and drops trailing zeros: 99.5 gives "99.5 ₽",
        // 1250.0 gives "1 250 ₽".
        return new DecimalFormat("#,##0.##", symbols).format(amount) + " ₽";
    }

    /**
     * Whether "H:mm" time lies within from..to, both included. A range whose end is before its
     * start crosses midnight.
     */
    public static boolean checkTimeRange(String from, String to, String time) {
        int start = toMinutes(from);
        int end = toMinutes(to);
        int value = toMinutes(time);
        // Example: 22:00..2:00 at 1:30 gives start 1320, end 120, value 90; start is past end and
        // 90 <= 120, so true.
        if (start <= end) {
            return value >= start && value <= end;
        }
        return value >= start || value <= end;
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        // No colon throws ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public static void setColorStatusBar(Activity activity, int color) {
        // setStatusBarColor exists from API 21; older devices keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static boolean isColorDark(int color) {
        // Weighted RGB brightness scaled to 0..1; pure red gives 0.299, so it counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
