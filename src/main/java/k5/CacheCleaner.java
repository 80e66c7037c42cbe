/*
 * Removes every subfolder of the download folder, recursively, and leaves plain files there alone;
 * a missing folder gives null from listFiles and is treated as empty.
 */
package k5;

import android.content.Context;

import java.io.File;

import app.util.AppConfig;

/** The folders bundles were unpacked into, in the download folder: removed with the cache. */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static CacheCleaner from(Context context) {
        return new CacheCleaner();
    }

    public void clean() {
        File[] files = new File(AppConfig.getDownloadPath()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                CacheUtils.delete(file, true);
            }
        }
    }
}
