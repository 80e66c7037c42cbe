/*
 * Each getInstance call builds a new helper around the application context, so keeping one cannot
 * hold an activity alive. getDownloadDir returns the app's own external Downloads folder, or a
 * "download" folder in internal storage when external storage is unavailable, and creates the
 * folder if needed.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its downloads: its own Downloads folder on external storage.
 */
public final class StorageHelper {
    private final Context context;

    private StorageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StorageHelper getInstance(Context context) {
        return new StorageHelper(context);
    }

    public String getDownloadDir() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // mkdirs does nothing when the folder already exists, so calling this every time costs
        // little.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
