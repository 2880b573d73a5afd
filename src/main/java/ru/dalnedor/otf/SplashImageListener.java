/*
 * Reports each splash image load to the splash activity as one finished request, posting an empty
 * message to its handler whether the image arrived or failed.
 */
package ru.dalnedor.otf;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class SplashImageListener implements RequestListener<Drawable> {

    private final LaunchScreenCallback callback;

    SplashImageListener(LaunchScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
        callback.activity.handler.sendEmptyMessage(0);
        // Returning false leaves Glide's own handling in place, so the target still gets the image
        // or the error.
        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
        callback.activity.handler.sendEmptyMessage(0);
        return false;
    }
}
