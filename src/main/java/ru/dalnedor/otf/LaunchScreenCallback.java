/*
 * Receives the launch-image response, saves the three image URLs through Settings, reads them back
 * into the splash's fields and asks the splash to draw them. It then picks one image to preload:
 * the full splash, or the top image when the full one is empty. When both are empty the splash's
 * handler is messaged at once; otherwise a SplashImageListener built on this callback receives
 * Glide's result.
 */
package ru.dalnedor.otf;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Handles the launch image request of the splash: keeps the URLs, shows the images and counts the
 * request once, through SplashImageListener when an image is loaded, else with one handler
 * message.
 */
class LaunchScreenCallback implements Callback<LaunchScreenResponse> {

    final SplashActivity activity;

    LaunchScreenCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull Call<LaunchScreenResponse> call, @NonNull Response<LaunchScreenResponse> response) {
        // closeOnError is true, so a failed response shows a dialog that closes the splash, and
        // nothing is saved or loaded.
        if (!Utils.checkResponseSuccess(activity, response, true)) {
            return;
        }
        LaunchScreenResponse body = response.body();
        Settings.setSplashImages(body.getSplash(), body.getSplashTop(), body.getSplashBottom(), activity);
        activity.splash = Settings.getSplashImage(activity);
        activity.splashTop = Settings.getTopSplashImage(activity);
        activity.splashBottom = Settings.getBottomSplashImage(activity);
        activity.setSplashImages();

        // Example: splash empty and top set preloads the top URL; both empty sends message 0. The
        // bottom image is never preloaded here.
        String image = activity.splash.isEmpty() ? activity.splashTop : activity.splash;
        if (image.isEmpty()) {
            activity.handler.sendEmptyMessage(0);
        } else {
            Glide.with(activity).load(image).listener(new SplashImageListener(this)).preload();
        }
    }

    @Override
    public void onFailure(@NonNull Call<LaunchScreenResponse> call, @NonNull Throwable t) {
        // Transport failures show a closing dialog built from the throwable; the handler gets no
        // message on this path.
        t.printStackTrace();
        MessageManager.showCloseErrorDialog(activity, t);
    }
}
