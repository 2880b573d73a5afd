/*
 * Host stand-in for the README's start command. Android is the app's host; here Robolectric plays
 * the phone: it starts the real App from the manifest and the launcher activity (SplashActivity)
 * from an intent. With the stand-in shop server running and the app pointed at it, AppHost lets
 * the splash finish and prints each screen reached with the texts on it. -Dtaps=1,0 taps those
 * rows of the list screens in turn (the city, then the restaurant) or the welcome screen's button;
 * on the main screen it taps rows into the basket, and its last tap checks out (0 delivery,
 * 1 pickup), ending at the order screen.
 *   mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps=1,0]
 */
package ru.dalnedor.otf.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.ServerTestBase;
import ru.dalnedor.otf.SplashActivity;

/**
 * ServerTestBase runs the stand-in server for it and points the app at it.
 */
public class AppHost extends ServerTestBase {

    @Test
    public void run() throws InterruptedException {
        Deque<Integer> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(Integer.parseInt(tap.trim()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            if (!(activity instanceof SplashActivity)) {
                print(activity);
                if (taps.isEmpty()) return;
                View list = activity.findViewById(R.id.list);
                if (activity instanceof MainActivity) {
                    while (taps.size() > 1) shadowOf((ListView) list).performItemClick(taps.poll());
                    activity.findViewById(taps.poll() == 0 ? R.id.btnDelivery : R.id.btnPickup).performClick();
                } else if (list instanceof ListView) {
                    shadowOf((ListView) list).performItemClick(taps.poll());
                } else if (activity.findViewById(R.id.btnNext) != null) {
                    taps.poll();
                    activity.findViewById(R.id.btnNext).performClick();
                } else {
                    return;
                }
            }
            intent = next(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next screen the app starts, or null when none comes within 15 s (an error dialog is then
     * printed).
     */
    private static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("No next screen after " + activity.getClass().getSimpleName()
                + (dialog != null ? "; dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText() : ""));
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("=== Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  [" + i + "] " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println("  " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
