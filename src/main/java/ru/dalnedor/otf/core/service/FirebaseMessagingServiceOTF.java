/*
 * Turns Firebase push messages into system notifications and registers refreshed device tokens
 * with the app's server. onMessageReceived reads the title, text, action type and id and an
 * optional image URL from the data payload. With an image it waits for Glide to load it; otherwise
 * it posts at once, and both paths go through sendNotification. sendNotification makes sure the
 * promo channel exists, builds a tap intent to SplashActivity carrying the action extras, and
 * posts under a fixed id. onNewToken subscribes to the android topic and sends the token with the
 * stored client ID, saving the client ID the server returns.
 */
package ru.dalnedor.otf.core.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Statistics;
import ru.dalnedor.otf.core.model.request.SetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Сервис для получения сообщений от Firebase
 * */

public class FirebaseMessagingServiceOTF extends FirebaseMessagingService {
    private static final String TAG = "otf_MesService";
    /**
     * Last image delivered by Glide. A message without an image does not use it.
     */
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Statistics.logNotificationReceived();

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "Data: " + data.toString());
        String bigImage = data.get("bigImage");
        String title = data.get("title");
        String contentText = data.get("contentText");
        // Missing keys fall back to 0. A value that is present but not numeric makes
        // Integer.parseInt throw NumberFormatException before any notification is built.
        int actionType = data.containsKey("actionType") ? Integer.parseInt(data.get("actionType")) : 0;
        int actionId = data.containsKey("actionID") ? Integer.parseInt(data.get("actionID")) : 0;


        // An empty URL is treated like a missing one, so Glide only starts for a non-empty string.
        if (bigImage != null && !bigImage.isEmpty()) {
            // Glide loads asynchronously, so the notification is sent once the image has arrived
            // through onResourceReady, or without it when the load fails.
            Glide.with(this)
                    .asBitmap()
                    .load(bigImage)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmap = resource;
                            sendNotification(bitmap, title, contentText, actionType, actionId);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the same texts and action are still posted, only without
                            // an image.
                            sendNotification(null, title, contentText, actionType, actionId);
                        }

                        // Nothing to release here: the bitmap has already gone to
                        // sendNotification, and the field keeps its reference.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

        } else {
            sendNotification(null, title, contentText, actionType, actionId);
        }
    }


    private void sendNotification(Bitmap bitmap, String title, String contentText, int actionType, int actionId) {

        Log.d(TAG, "begin sendNotification method. title: " + title + "; contentText: " + contentText);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One channel id per package, shared by every message this service posts.
        String channelID = getPackageName() + ".promo";

        // Channels exist only from Android 8.0 (API 26), and there a notification posted to a
        // channel that was never created is not shown. Re-creating an existing channel keeps the
        // user's changed settings, so running this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelID,
                    getString(R.string.notifications_chanel_promo),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops any
        // existing task so the app starts again from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("opened_from_notification", true);
        // These extra keys (action_type, action_id) differ from the payload keys (actionType,
        // actionID), so code that reads the intent must use these names.
        intent.putExtra("action_type", actionType);
        intent.putExtra("action_id", actionId);

        // FLAG_ONE_SHOT means the intent can be sent only once. FLAG_UPDATE_CURRENT gives a pending
        // intent not yet sent this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Null texts become empty strings, so the notification still builds when the payload lacks
        // a title or contentText.
        if (title == null) title = "";
        if (contentText == null) contentText = "";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID)
                .setContentTitle(title)
                .setContentText(contentText)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notify)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // When an image is present, the same bitmap serves as the large icon and as the expanded
        // picture.
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle());
        }

        // With a fixed id, each new message replaces the previous notification instead of
        // stacking; together with request code 0 and FLAG_UPDATE_CURRENT, only the latest action
        // stays reachable.
        notificationManager.notify(156, builder.build());
    }

    /**
     * Срабатывает при обновлении токена Firebase.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Firebase token received");

        // Подписываемся на топик
        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // Передаем полученный токен на Веб-Сервер
        updateFirebaseToken(token);
    }


    /**
     * Sends the current client ID together with the new token. On a successful reply the server's
     * client ID overwrites the stored one; every failure path only logs and leaves the stored ID
     * as it was.
     */
    private void updateFirebaseToken(String token) {
        SetDeviceTokenRequest request = new SetDeviceTokenRequest(Settings.getClientID(this), token);
        Call<SetDeviceTokenResponse> call = App.getApi().setDeviceToken(request);
        call.enqueue(new Callback<SetDeviceTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<SetDeviceTokenResponse> call, @NonNull Response<SetDeviceTokenResponse> response) {
                // Three checks run in order: HTTP status, a non-null body, then the body's own
                // success flag. Each failing check logs and returns before the client ID is saved.
                if (!response.isSuccessful()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.errorBody());
                    return;
                }

                if (response.body() == null) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: пустой ответ от сервера");
                    return;
                }


                if (!response.body().isSuccess()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.body().errDescription);
                    return;
                }

                // Uses the application context, which stays valid after this service instance has
                // stopped.
                Settings.setClientID(response.body().getClientID(), FirebaseMessagingServiceOTF.this.getApplicationContext());
            }

            @Override
            public void onFailure(@NonNull Call<SetDeviceTokenResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                Log.e("OTF_", "Ошибка обновления токена на сервере: " + t.getLocalizedMessage());
            }
        });
    }
}
