package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startBuildsApiClientAndPromoChannel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.getApi());
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Акции и новости", manager.getNotificationChannel("ru.dalnedor.otf.promo").getName().toString());
    }
}
