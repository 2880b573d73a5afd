/*
 * Robolectric tests of the phone sign-in screen against the test server. Each test types a phone
 * number digit by digit into the masked field and taps next. It waits for the code stage, then
 * types a code taken from server.codeFor or a deliberately wrong one. Typing the full code with no
 * further tap is enough to trigger the check. The tests then look at dialogs, the hint text, the
 * activity started next and the user saved in Settings.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.dalnedor.otf.core.settings.Settings;

public class AuthActivityTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so every test gets a freshly built
     * activity and fresh view references.
     */
    private final AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
    private final EditText editText = activity.findViewById(R.id.editText);
    private final TextView tvHint = activity.findViewById(R.id.tvHint);

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit is inserted at the cursor as a separate edit, like a keystroke, so the
            // field's mask is applied after every character. Ten zeros end up as "+7 (000)
            // 000–00–00".
            editText.getText().insert(editText.getSelectionStart(), String.valueOf(c));
        }
    }

    /**
     * Digits are given without the country code. The server keys codes by "7" plus these digits,
     * for example codeFor("79995551234").
     */
    private void phone(String digits) {
        type(digits);
        activity.findViewById(R.id.tvNext).performClick();
    }

    private void waitForCodeStage() {
        waitFor(() -> tvHint.getText().toString().equals("Введите код из смс"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBack).getVisibility());
    }

    /**
     * Waits half a second of real time so that any asynchronous follow-up has a chance to start
     * another activity or show another dialog before the test checks.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Checks that the splash is started once and nothing after it, even after the settle pause.
     */
    private void assertSplashOnce() {
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneAndServerCodeSignIn() {
        phone("9995551234");
        waitForCodeStage();

        type(server.codeFor("79995551234"));

        assertSplashOnce();
        // The stored phone carries the "+7" prefix in front of the typed digits.
        assertEquals("+79995551234", Settings.getUser(context).getPhone());
    }

    @Test
    public void wrongCodeShowsServerErrorAndStays() {
        phone("9995551235");
        waitForCodeStage();
        String code = server.codeFor("79995551235");

        // Picks a five-digit code that cannot match the real one. If the real code starts with 1,
        // "00000" differs in the first digit, and otherwise "11111" does.
        type(code.startsWith("1") ? "00000" : "11111");

        assertEquals("Неверный код", dialogMessage());
        assertEquals("Введите код из смс", tvHint.getText().toString());
        assertNull(Settings.getUser(context));
    }

    @Test
    public void unfinishedNumberIsRefusedWithoutRequest() {
        phone("99955");

        assertEquals("Проверьте правильность номера", dialogMessage());
        settle();
        // Only the validation dialog appeared during the pause, so no later server error dialog
        // was added.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Введите номер телефона", tvHint.getText().toString());
    }

    @Test
    public void testNumberSkipsSmsAndBackReturnsToPhoneButServerChecksItsCode() {
        type("0000000000");
        assertEquals("+7 (000) 000–00–00", editText.getText().toString());
        activity.findViewById(R.id.tvNext).performClick();
        // For this number the code stage appears immediately, without waiting on the server.
        assertEquals("Введите код из смс", tvHint.getText().toString());
        type("00");
        activity.findViewById(R.id.tvNext).performClick();
        assertEquals("Проверьте правильность номера", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        activity.onBackPressed();
        assertEquals("Введите номер телефона", tvHint.getText().toString());
        // Going back clears the number to the placeholder mask and hides the back button again.
        assertEquals("+7 (●●●) ●●●–●●–●●", editText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBack).getVisibility());

        phone("0000000000");
        type("00000");

        // Only a debuggable build signs the test number in without the server.
        assertEquals("Неверный код", dialogMessage());
        assertNull(Settings.getUser(context));
        // The server never issued a code for the test number, so it was never asked to send one.
        assertNull(server.codeFor("70000000000"));
    }
}
