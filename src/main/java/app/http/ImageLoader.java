/*
 * Loads images into ImageViews over HTTP, using one shared instance and a two-thread pool. display
 * picks a URI from an ImageUris set according to screen density. load tags the view with that URI
 * and downloads in the background. The decoded bitmap is posted to the view only if the view still
 * exists and still carries the same tag. Network and decode failures are dropped silently.
 */
package app.http;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import atd.element.ImageUris;

public final class ImageLoader extends HttpTransport {

    public static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private static final Executor executor = Executors.newFixedThreadPool(2);

    private ImageLoader() {
    }

    private void loadFirstAvailable(ImageView imageView, Uri... uris) {
        for (Uri uri : uris) {
            // Uses the first non-null URI in the given order. If all of them are null, nothing is
            // loaded and the view's tag is left unchanged.
            if (null != uri) {
                load(new WeakReference<>(imageView), uri);
                break;
            }
        }
    }

    private void load(final WeakReference<ImageView> imageViewRef, final Uri uri) {
        try {
            // The tag records the newest requested URI, so an older download that finishes later
            // fails the tag check below and is discarded. A null referent returns without queuing
            // any work.
            imageViewRef.get().setTag(uri);
        } catch (NullPointerException ex) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] imageBytes = execute(new HttpRequest.Builder()
                        .setUrl(uri.toString())
                        .get()
                        .build())
                        .getBody();
                    final ImageView imageView;
                    // The weak reference lets the view be collected while the download runs. A
                    // collected view, or one whose tag now holds another URI, makes the fetched
                    // bytes be ignored.
                    if ((null != (imageView = imageViewRef.get()))
                        && imageView.getTag().equals(uri)) {
                        final Bitmap image = BitmapFactory
                            .decodeByteArray(imageBytes, 0, imageBytes.length);
                        // decodeByteArray returns null for bytes it cannot decode, and in that
                        // case the view is left untouched.
                        if (null == image) {
                            return;
                        }
                        // Decoding happens on a pool thread, so setImageBitmap is posted to run on
                        // the view's UI thread.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(image);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void display(ImageView imageView, ImageUris imageUris) {
        if (null == imageView || null == imageUris) {
            return;
        }

        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // The comparisons are strict. For example, 480 dpi tries large first, exactly 320 takes
        // the medium branch, and 240 or lower tries small first. Density comes from the system
        // display metrics, not from the view's own context.
        if (densityDpi > 320) {
            // load large image if high-density screen else fall back
            loadFirstAvailable(imageView,
                imageUris.getLargeImageUri(),
                imageUris.getMediumImageUri(),
                imageUris.getSmallImageUri());
        } else if (densityDpi > 240) {
            // load medium image if medium-density screen else fall back
            loadFirstAvailable(imageView,
                imageUris.getMediumImageUri(),
                imageUris.getSmallImageUri(),
                imageUris.getLargeImageUri());
        } else {
            // load small image
            loadFirstAvailable(imageView,
                imageUris.getSmallImageUri(),
                imageUris.getMediumImageUri(),
                imageUris.getLargeImageUri());
        }
    }

    @Override
    protected int getConnectTimeout() {
        // Uses HttpTransport's 60-second defaults for both timeouts.
        return connectTimeoutMs;
    }

    @Override
    protected int getReadTimeout() {
        return readTimeoutMs;
    }

}
