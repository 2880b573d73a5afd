/*
 * Stand-in for Facebook's ad-measurement SDK (com.facebook.appevents.AppEventsLogger), which is an
 * ad service and is not used here. It has only the members the app calls and writes each event to
 * the Android log under the tag "AppEventsLogger" instead of sending it anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
