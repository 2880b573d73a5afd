/*
 * Checks MessageManager's dialogs on a live OrderDoneActivity: the text shown for a timeout, and
 * that of the plain and closing dialogs only the closing one finishes its activity. Each dialog is
 * found as the latest one ShadowDialog recorded.
 */
package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;

import ru.dalnedor.otf.OrderDoneActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(OrderDoneActivity.class).setup().get();

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicking only posts the button's handling; idling the main looper runs it, so any finish has
     * happened before the next check.
     */
    private static void clickOk() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeoutShowsLostConnectionText() {
        // A SocketTimeoutException is shown as a lost-connection message rather than as the
        // exception's own text.
        MessageManager.showErrorDialog(activity, new SocketTimeoutException("timeout"));

        assertEquals("Потеряно соединение с сервером", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlyTheClosingDialogFinishesTheActivity() {
        // A plain dialog can be cancelled and leaves the activity open after OK.
        MessageManager.showDialog(activity, "Ошибка", "plain");
        assertTrue(shadowOf(dialog()).isCancelable());
        clickOk();
        assertFalse(activity.isFinishing());

        // The closing dialog cannot be cancelled, so OK is the only way out, and it finishes the
        // activity.
        MessageManager.showCloseErrorDialog(activity, "closing");
        assertFalse(shadowOf(dialog()).isCancelable());
        clickOk();
        assertTrue(activity.isFinishing());
    }
}
