package com.brinera.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Loads a contact's photo (round, or the default icon) off the main thread into an ImageView.
 */
public abstract class AsyncImageLoader {

    /**
     * The last contact asked for each view, so a slower earlier load doesn't overwrite it when the
     * view is reused. Touched on the main thread only.
     */
    private static final Map<ImageView, Uri> requested = new WeakHashMap<>();

    public static void load(Context context, Uri contactUri, ImageView imageView) {
        requested.put(imageView, contactUri);
        new BackgroundTask<Drawable>(context.getApplicationContext()) {
            @Override
            protected Drawable doInBackground() {
                return Utils.loadContactPhoto(context, contactUri);
            }

            @Override
            protected void onPostExecute(Drawable photo) {
                if (Objects.equals(requested.get(imageView), contactUri))
                    imageView.setImageDrawable(photo);
            }
        }.executeInParallel();
    }
}
