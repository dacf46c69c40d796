/*
 * Loads a remote image into an ImageView, choosing among three density-specific urls from an
 * ImageUrls value. The public and instance methods only pack their arguments into an Object array
 * and call dispatch, which computes a case number from its integer arguments and runs one of the
 * static handlers. The handlers run in this order: loadForDensity orders the urls, loadFirstUrl
 * takes the first non-null one, and tagAndFetch tags the view and queues fetchImage on the
 * executor. fetchImage then posts the decoded bitmap back to the view. The view's tag is the
 * shared state: it records the latest url requested, and any result whose url no longer matches
 * the tag is dropped.
 */
package atd.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import atd.a.RequestParametersTask;
import atd.model.ImageUrls;
import atd.support.Keys;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A NetworkClient whose connect and read timeouts come from the constants below, and whose
 * downloads run on its own executor.
 */
public final class ImageLoader extends NetworkClient {
    /**
     * 60 seconds converted to 60000 milliseconds.
     */
    private static final int READ_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60);
    /**
     * 15 seconds converted to 15000 milliseconds.
     */
    private static final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(15);

    /**
     * Two worker threads, so at most two downloads run at once and any more wait in the queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(2);

    public final void load(ImageView view, ImageUrls images) {
        Object[] args = {this, view, images};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        // The key and keyOffset products use int arithmetic and wrap on overflow. They, together
        // with the three getKey values, decide which handler dispatch runs with args.
        dispatch(RequestParametersTask.getKey(), 951719913 * 660639864, -951719913 * 995610388, noise, args, weight,
                bias);
    }

    @Override
    protected final int getConnectTimeout() {
        Object[] args = {this};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        // The (Integer) cast throws ClassCastException if the selected handler returns null or a
        // non-Integer value.
        return (Integer) dispatch(RequestParametersTask.getKey(), -282880401 * -1520460710, 282880401 * 689203456,
                noise, args, weight, bias);
    }

    @Override
    protected final int getReadTimeout() {
        Object[] args = {this};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        return (Integer) dispatch(RequestParametersTask.getKey(), 1192565233 * -1941707172, -1192565233 * 928329547,
                noise, args, weight, bias);
    }

    /**
     * loadFirstUrl reads indices 0 to 2 of urls, so the array must hold at least three elements,
     * and only the first three are used.
     */
    private void loadFirstAvailable(ImageView view, String... urls) {
        Object[] args = {this, view, urls};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        // loadForDensity passes these same key and keyOffset constants, which is how it reaches
        // this path.
        dispatch(RequestParametersTask.getKey(), 273219849 * -352316438, -273219849 * -2081793672, noise, args, weight,
                bias);
    }

    private void bindAndLoad(WeakReference<ImageView> reference, String url) {
        Object[] args = {this, reference, url};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        // loadFirstUrl calls dispatch with these same constants when it binds a url.
        dispatch(RequestParametersTask.getKey(), 948858701 * 1625023463, -948858701 * -114951090, noise, args, weight,
                bias);
    }

    /**
     * tagAndFetch calls this on an executor thread, so the download below blocks that worker and
     * never the caller.
     */
    private void loadImage(String url, WeakReference reference) {
        Object[] args = {this, url, reference};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        dispatch(RequestParametersTask.getKey(), 597841981 * 1780357021, -597841981 * 1780357021, noise, args, weight,
                bias);
    }

    // Downloads the image and shows it, unless the view was collected or is now tagged with another url.
    private static Object fetchImage(Object[] args) {
        ImageLoader loader = (ImageLoader) args[0];
        String url = (String) args[1];
        WeakReference reference = (WeakReference) args[2];
        try {
            // The request is a blocking GET, which is acceptable only because this runs off the UI
            // thread.
            ServerResponse response = loader.execute(new NetworkRequest.Builder().url(url).get().build());
            Object[] responseArgs = {response};
            int salt = Keys.Source.getKey();
            int saltNext = Keys.Source.getKey();
            int saltLast = Keys.Source.getKey();
            // Reads the response body as raw bytes for decoding.
            byte[] body = (byte[]) ServerResponse.dispatch(responseArgs, salt, 1825346597 * -311384103,
                    -1825346597 * -1888534484, Keys.Source.getKey(), saltNext, saltLast);
            // get() returns null once the view has been garbage collected, because only a weak
            // reference is held.
            ImageView view = (ImageView) reference.get();
            // tagAndFetch may have retagged the view with a newer url while this download ran.
            // Only a matching tag lets the result through, so an older image never replaces a
            // newer one.
            if (view != null && view.getTag().equals(url)) {
                // Decoding happens on the worker thread. BitmapFactory returns null for bytes it
                // cannot decode.
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    return null;
                }
                // post runs the update on the view's UI thread, and postArgs has the
                // view-then-bitmap layout that case 3 reads.
                view.post(() -> {
                    Object[] postArgs = {view, bitmap};
                    int noise = RequestParametersTask.getKey();
                    int bias = RequestParametersTask.getKey();
                    int weight = RequestParametersTask.getKey();
                    dispatch(RequestParametersTask.getKey(), -306657323 * 725886679, 306657323 * -1312064928,
                            noise, postArgs, weight, bias);
                });
            }
        } catch (IOException e) {
            // A failed download leaves the view unchanged and returns null, the same as success.
            return null;
        }
        return null;
    }

    private static Object readTimeout(Object[] args) {
        // The args array is ignored and the constant is boxed as Integer.
        return READ_TIMEOUT;
    }

    // Loads the first non-null url of the three candidates.
    private static Object loadFirstUrl(Object[] args) {
        ImageLoader loader = (ImageLoader) args[0];
        ImageView view = (ImageView) args[1];
        String[] urls = (String[]) args[2];
        int index = 0;
        // Example: urls {null, "m", "l"} skips index 0, binds "m" at index 1 and returns. If all
        // three are null, nothing is loaded and the view keeps its current image.
        while (index < 3) {
            String url = urls[index];
            if (url != null) {
                // A fresh weak reference lets queued work avoid keeping the view alive.
                WeakReference reference = new WeakReference<>(view);
                Object[] bindArgs = {loader, reference, url};
                int noise = RequestParametersTask.getKey();
                int bias = RequestParametersTask.getKey();
                int weight = RequestParametersTask.getKey();
                dispatch(RequestParametersTask.getKey(), 948858701 * 1625023463, -948858701 * -114951090, noise,
                        bindArgs, weight, bias);
                return null;
            }
            index++;
        }
        return null;
    }

    // Orders the candidate urls by the screen density, best match first.
    private static Object loadForDensity(Object[] args) {
        ImageLoader loader = (ImageLoader) args[0];
        ImageView view = (ImageView) args[1];
        ImageUrls images = (ImageUrls) args[2];
        // A null view or a null image set ends the request silently.
        if (view == null || images == null) {
            return null;
        }
        String[] urls;
        // Uses the system display metrics, not the resources of the view's own context.
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Example: 480 dpi gives high, medium, low. 320 dpi fails the first test and gives medium,
        // low, high. 160 dpi gives low, medium, high.
        if (densityDpi > 320) {
            urls = new String[]{images.getHighDensityUrl(), images.getMediumDensityUrl(),
                    images.getLowDensityUrl()};
        } else if (densityDpi > 240) {
            urls = new String[]{images.getMediumDensityUrl(), images.getLowDensityUrl(),
                    images.getHighDensityUrl()};
        } else {
            urls = new String[]{images.getLowDensityUrl(), images.getMediumDensityUrl(),
                    images.getHighDensityUrl()};
        }
        Object[] loadArgs = {loader, view, urls};
        int noise = RequestParametersTask.getKey();
        int bias = RequestParametersTask.getKey();
        int weight = RequestParametersTask.getKey();
        dispatch(RequestParametersTask.getKey(), 273219849 * -352316438, -273219849 * -2081793672, noise, loadArgs,
                weight, bias);
        return null;
    }

    // Tags the view with the url and downloads it in the background.
    private static Object tagAndFetch(Object[] args) {
        ImageLoader loader = (ImageLoader) args[0];
        WeakReference reference = (WeakReference) args[1];
        String url = (String) args[2];
        // If the view was already collected, get() returns null and setTag throws
        // NullPointerException, which ends the request without downloading.
        try {
            ((ImageView) reference.get()).setTag(url);
        } catch (NullPointerException e) {
            return null;
        }
        // The tag is set on the calling thread before the fetch is queued, so a later request for
        // the same view overwrites it first and fetchImage's check discards the stale result.
        loader.executor.execute(() -> loader.loadImage(url, reference));
        return null;
    }

    // Resolves the operation from the key arguments and runs it with the given arguments.
    public static Object dispatch(int seed, int key, int keyOffset, int noise, Object[] args, int weight, int bias) {
        Object result;
        switch (Integer.MIN_VALUE + 766573918 * keyOffset + 1582236324 * key
                + -407831203 * (~(~keyOffset | noise) | ~(key | noise) | ~(~key | ~noise | keyOffset))
                + 815662406 * (~(~keyOffset | key) | ~(~keyOffset | noise) | ~(key | noise))
                + -407831203 * (~(~key | noise) | ~(keyOffset | noise) | ~(~keyOffset | ~noise | key))
                + 1174405120 * bias + 1711276032 * weight + -973078528 * seed + 68288512
                * ((keyOffset + key + bias + 1880080305 * weight + 458392769 * seed)
                * (keyOffset + key + bias + 1880080305 * weight + 458392769 * seed))
                + -1432485888 * ((-2002258816 + 319678698 * keyOffset + 319678284 * key
                + 207 * (~(~keyOffset | noise) | ~(key | noise) | ~(~key | ~noise | keyOffset))
                + -414 * (~(~keyOffset | key) | ~(~keyOffset | noise) | ~(key | noise))
                + 207 * (~(~key | noise) | ~(keyOffset | noise) | ~(~keyOffset | ~noise | key))
                + 319678491 * bias + -161570901 * weight + -1160779685 * seed + -1109000192
                * ((keyOffset + key + bias + 1880080305 * weight + 458392769 * seed)
                * (keyOffset + key + bias + 1880080305 * weight + 458392769 * seed)))
                * (-2002258816 + 319678698 * keyOffset + 319678284 * key
                + 207 * (~(~keyOffset | noise) | ~(key | noise) | ~(~key | ~noise | keyOffset))
                + -414 * (~(~keyOffset | key) | ~(~keyOffset | noise) | ~(key | noise))
                + 207 * (~(~key | noise) | ~(keyOffset | noise) | ~(~keyOffset | ~noise | key))
                + 319678491 * bias + -161570901 * weight + -1160779685 * seed + -1109000192
                * ((keyOffset + key + bias + 1880080305 * weight + 458392769 * seed)
                * (keyOffset + key + bias + 1880080305 * weight + 458392769 * seed))))) {
            case 1:
                // Timeouts ignore args, so callers pass only {this}.
                result = readTimeout(args);
                break;
            case 2:
                result = loadFirstUrl(args);
                break;
            case 3:
                {
                    ImageView view = (ImageView) args[0];
                    Bitmap bitmap = (Bitmap) args[1];
                    // These two getKey results are discarded.
                    RequestParametersTask.getKey();
                    RequestParametersTask.getKey();
                    // setImageBitmap must run on the UI thread, which is why fetchImage posts this
                    // case instead of calling it directly.
                    view.setImageBitmap(bitmap);
                    result = null;
                    break;
                }
            case 4:
                result = loadForDensity(args);
                break;
            case 5:
                result = tagAndFetch(args);
                break;
            case 6:
                // The connect timeout is returned directly here instead of through a separate
                // handler.
                result = CONNECT_TIMEOUT;
                break;
            // Every value outside 1 to 6 runs fetchImage, which expects args in the form {loader,
            // url, reference}.
            default:
                result = fetchImage(args);
                break;
        }
        return result;
    }
}
