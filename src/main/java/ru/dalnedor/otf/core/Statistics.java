package ru.dalnedor.otf.core;

import com.yandex.metrica.YandexMetrica;

import ru.dalnedor.otf.R;

/**
 * Push-notification events for the analytics that App sets up. AppMetrica gets them only when it
 * was activated, that is when app_metrica_key is set.
 */
public class Statistics {

    public static void logNotificationReceived() {
        logEvent("notification_received");
    }

    public static void logNotificationOpened() {
        logEvent("notification_opened");
    }

    private static void logEvent(String event) {
        App app = App.getInstance();
        app.getFacebookLogger().logEvent(event);
        if (!app.getString(R.string.app_metrica_key).isEmpty()) {
            YandexMetrica.reportEvent(event);
        }
    }
}
