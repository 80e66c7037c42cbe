/*
 * Sets the placeholder at once and records the requested source in the view's tag. It then
 * downloads or decodes the picture on the shared executor and posts the result back to the main
 * thread. The tag is the state shared with other code: the result is applied only if the view
 * still carries the same source. LifecycleHelper clears these tags so that pending results are
 * dropped.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evdabex.app.R;

import app.util.ExecutorHolder;
import http.HttpClient;

/**
 * Shows a picture from a web address or a local file in an ImageView; the placeholder shows until
 * it arrives, and stays when it can't be had.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, final String source, final ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageResource(R.drawable.ic_placeholder);
        // The tag is set before any work starts. A later load on the same view replaces it and
        // makes this load's result stale.
        view.setTag(R.id.image_source, source);
        if (source == null || source.isEmpty()) {
            return;
        }
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A source that starts with "http" is downloaded through HttpClient; anything
                    // else is treated as a file path.
                    if (source.startsWith("http")) {
                        byte[] bytes = HttpClient.getInstance().newRequest(source).build().execute().body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        bitmap = BitmapFactory.decodeFile(source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // a recycled row may show another picture by now
                        if (result != null && source.equals(view.getTag(R.id.image_source))) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    public static void loadImage(Context context, String source, ImageView view) {
        load(context, source, view);
    }

    public static void loadIcon(Context context, String source, ImageView view) {
        load(context, source, view);
    }
}
