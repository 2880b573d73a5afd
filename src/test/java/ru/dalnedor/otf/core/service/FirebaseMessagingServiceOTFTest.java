package ru.dalnedor.otf.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;

import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.dalnedor.otf.ServerTestBase;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.settings.Settings;

public class FirebaseMessagingServiceOTFTest extends ServerTestBase {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh service set
     * up by Robolectric.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FirebaseMessagingServiceOTF service = Robolectric.setupService(FirebaseMessagingServiceOTF.class);

    /**
     * Assumes the notification is already posted when onMessageReceived returns, and gives null
     * otherwise; the picture test therefore polls on its own instead.
     */
    private Notification receive(Bundle data) {
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every test reads the same id 156, so a later message replaces the earlier notification
        // and is the one read back.
        return shadowOf(manager).getNotification(156);
    }

    @Test
    public void messagePostsPromoNotificationOpeningSplash() {
        Bundle data = new Bundle();
        data.putString("title", "Скидка");
        data.putString("contentText", "Роллы -20%");
        data.putString("actionType", "2");
        data.putString("actionID", "7");

        Notification notification = receive(data);

        assertEquals("ru.dalnedor.otf.promo", notification.getChannelId());
        assertEquals("Скидка", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Роллы -20%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("opened_from_notification", false));
        assertEquals(2, open.getIntExtra("action_type", 0));
        assertEquals(7, open.getIntExtra("action_id", 0));
        // The AppEventsLogger stub writes each event to the Android log under its own tag, so the
        // event is found through ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.equals("notification_received")));

        // Reusing the bundle with only actionID changed checks that the second notification's
        // intent carries 8, not the 7 from the first.
        data.putString("actionID", "8");
        assertEquals(8, shadowOf(receive(data).contentIntent).getSavedIntent().getIntExtra("action_id", 0));
    }

    @Test
    public void imageMessageWaitsForItsImageAndTheNextMessageShowsNone() {
        Bundle data = new Bundle();
        data.putString("title", "Пицца");
        // A relative path, so the test has to run from the module folder where src/main/res
        // exists.
        data.putString("bigImage", new File("src/main/res/drawable/ic_notify.png").getAbsolutePath());
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with a picture may not be posted yet when onMessageReceived returns, so
        // this polls until id 156 appears.
        waitFor(() -> shadowOf(manager).getNotification(156) != null);
        assertNotNull(shadowOf(manager).getNotification(156).extras.get(Notification.EXTRA_PICTURE));

        data.remove("bigImage");
        // The same id without bigImage must have no picture, so nothing carries over from the
        // previous message.
        assertNull(receive(data).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messageWithoutTitleHasEmptyTitle() {
        Bundle data = new Bundle();
        data.putString("contentText", "Текст");
        // An absent title must give "" rather than null; a null title would make toString throw
        // here.
        assertEquals("", receive(data).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void newTokenSavesServerClientIdAndRefusedTokenKeepsIt() {
        service.onNewToken("tok-1");
        // The client id lands in Settings only after the server's reply, so this waits until it is
        // no longer empty.
        waitFor(() -> !Settings.getClientID(context).isEmpty());
        String id = Settings.getClientID(context);
        assertEquals("tok-1", server.tokenOf(id));

        service.onNewToken("");
        // Waiting for the refusal message under tag "OTF_" makes sure the empty-token call has
        // finished before checking that the saved id did not change.
        waitFor(() -> ShadowLog.getLogsForTag("OTF_").stream().anyMatch(log -> log.msg.endsWith("Пустой токен")));
        assertEquals(id, Settings.getClientID(context));
    }
}
