/*
 * A builder collects the source file, size limit and callback. start posts onStart to the main
 * thread, then compresses on a new thread and posts success or error back. A file within the limit
 * is returned as is. A larger one is decoded at a power-of-two sample size until its longer side
 * fits MAX_SIDE, then written as a JPEG to a cache file.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shrinks a picture before upload: a file up to the size limit (in KB) is kept as it is, a larger
 * one is scaled to at most 1280 px a side and saved as JPEG in the cache. Runs in the background;
 * the callback runs on the main thread.
 */
public final class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private File file;
    /**
     * In kilobytes; 100 unless set.
     */
    private int sizeLimitKb = 100;
    private CompressCallback callback;

    private ImageCompressor(Context context) {
        // The application context is kept, so a running compression does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.file = file;
        return this;
    }

    public ImageCompressor setSizeLimit(int kb) {
        sizeLimitKb = kb;
        return this;
    }

    /**
     * quality and ignoreBy are aliases of setSizeLimit; neither sets the JPEG quality.
     */
    public ImageCompressor quality(int kb) {
        return setSizeLimit(kb);
    }

    public ImageCompressor ignoreBy(int kb) {
        return setSizeLimit(kb);
    }

    /**
     * Alias of setCallback.
     */
    public ImageCompressor callback(CompressCallback callback) {
        return setCallback(callback);
    }

    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * load and a callback must be set before this runs; each call starts a new thread.
     */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // Posted before the worker starts, and the main looper runs posts in order, so
                // onStart always comes before onSuccess or onError.
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception goes to onError, whether from the decode or from writing the
                    // JPEG.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public void launch() {
        start();
    }

    private File compress() throws Exception {
        // 1024L makes the product a long, so a large limit cannot overflow int; at the default 100
        // KB, files up to 102400 bytes are returned unchanged.
        if (file.length() <= sizeLimitKb * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 5000×3000: 5000/1, 5000/2 =
        // 2500, 5000/4 = 1250, so inSampleSize 4 gives about 1250×750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // decodeFile gives null for data it cannot decode, which then reaches onError.
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + file);
        }
        // nanoTime gives each output its own name, so runs do not overwrite each other's files.
        File out = new File(context.getCacheDir(), "compressed_" + System.nanoTime() + ".jpg");
        // try-with-resources closes the stream before the file is returned. Quality 80 is fixed
        // and not tied to sizeLimitKb.
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
