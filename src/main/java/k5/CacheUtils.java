/*
 * Works on the app's cache directory through two recursive helpers shared within the package. size
 * sums file lengths down the tree. delete removes children first, and its self flag says whether
 * the starting folder goes too, so clearCache empties the cache folder but keeps it.
 */
package k5;

import android.content.Context;

import java.io.File;

import app.util.AppUtils;

/** The app's cache folder: its size, and emptying it. */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static String getCacheSize(Context context) {
        return AppUtils.formatSize(size(context.getCacheDir()), false);
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir(), false);
    }

    static long size(File file) {
        File[] children = file.listFiles();
        // A file has no children (listFiles gives null) and counts its own length; a folder counts
        // only what it contains, so a folder with files of 3 and 5 bytes gives 8.
        long total = file.isFile() ? file.length() : 0;
        for (File child : children == null ? new File[0] : children) {
            total += size(child);
        }
        return total;
    }

    static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        // Children go first because File.delete removes a folder only once it is empty.
        for (File child : children == null ? new File[0] : children) {
            delete(child, true);
        }
        if (self) {
            file.delete();
        }
    }
}
