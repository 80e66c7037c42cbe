/*
 * Static helpers for app bundle zips. encode normalises folder paths, readManifest and readIcon
 * each read one entry, and unzip extracts the whole archive on a new thread. unzip reports through
 * Handler messages, which arrive on the handler's own looper. It writes UNZIPPED_MARK only after
 * every entry is written, so the presence of that file means the unpack finished.
 */
package archive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * App bundles (.xapk and .apks zips): their manifest and icon, and unpacking them with progress.
 */
public final class PathEncoder {
    /** Written into a folder once a bundle is fully unpacked there. */
    public static final String UNZIPPED_MARK = ".unzipped";

    private PathEncoder() {
    }

    /** A storage-relative folder as "/a/b/", so that a file name can be appended to it. */
    public static String encode(String path) {
        // Backslashes become slashes, and the result always starts and ends with a slash: "a\b"
        // gives "/a/b/", while "/a/b/" is returned unchanged.
        String p = path.replace('\\', '/');
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p.endsWith("/") ? p : p + "/";
    }

    /** The bundle's manifest.json, as text. */
    public static String readManifest(String bundlePath) throws IOException {
        // getEntry returns null for a bundle without manifest.json, and getInputStream then throws
        // instead of returning. Both the stream and the zip are closed on every path.
        try (ZipFile zip = new ZipFile(bundlePath); InputStream in = zip.getInputStream(zip.getEntry("manifest.json"))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The bundle's icon.png, or null when it has none. */
    public static Bitmap readIcon(String bundlePath) throws IOException {
        try (ZipFile zip = new ZipFile(bundlePath)) {
            ZipEntry icon = zip.getEntry("icon.png");
            if (icon == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(icon)) {
                // decodeStream returns null when icon.png is not a readable image, so callers must
                // handle null either way.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Unpacks the bundle into the folder in the background. The handler gets what=0 at the start,
     * 1 with data "PERCENT" as it goes, 2 when done and 3 with "ERROR" on failure. A password is
     * not supported (no bundle here has one).
     */
    public static void unzip(final File bundle, final String folder, String password, final String charset, final Handler handler,
                             final boolean deleteBundle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent before the zip is opened, so a bundle that cannot be opened still produces
                // 0 followed by 3.
                handler.sendEmptyMessage(0);
                // The charset decodes the entry names in the zip, not the file contents.
                try (ZipFile zip = new ZipFile(bundle, Charset.forName(charset))) {
                    long total = 0, done = 0;
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        // The first pass adds up the uncompressed sizes. getSize is -1 when a size
                        // is unknown, and clamping it to 0 keeps the total from shrinking.
                        total += Math.max(0, e.nextElement().getSize());
                    }
                    File root = new File(folder).getCanonicalFile();
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        ZipEntry entry = e.nextElement();
                        // Names are resolved to canonical paths, so an entry such as "../x" that
                        // would land outside the folder fails the prefix check. That stops the
                        // unpack with message 3, and files already written stay on disk.
                        File out = new File(root, entry.getName()).getCanonicalFile();
                        if (!out.getPath().startsWith(root.getPath())) {
                            throw new IOException("bad entry " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        // Entry order is not guaranteed, so a file can come before the directory
                        // entry that holds it; its parent is created here.
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry); OutputStream o = new FileOutputStream(out)) {
                            // done counts the bytes actually copied, which keeps the progress
                            // honest even when the first pass could not know an entry's size.
                            done += in.transferTo(o);
                        }
                        Message progress = handler.obtainMessage(1);
                        Bundle data = new Bundle();
                        // The multiplication happens in long before the cast. For example, 50 MB
                        // done of 200 MB gives 25. Math.max(1, total) avoids dividing by zero when
                        // every size was unknown.
                        data.putInt("PERCENT", (int) (done * 100 / Math.max(1, total)));
                        progress.setData(data);
                        handler.sendMessage(progress);
                    }
                    // The mark is written only after the last entry and before the bundle is
                    // deleted. An unpack stopped midway leaves no mark, and the bundle survives
                    // for a retry.
                    new File(root, UNZIPPED_MARK).createNewFile();
                    if (deleteBundle) {
                        bundle.delete();
                    }
                    handler.sendEmptyMessage(2);
                } catch (Exception ex) {
                    Message error = handler.obtainMessage(3);
                    Bundle data = new Bundle();
                    // String.valueOf turns a null exception message into the text "null", so ERROR
                    // is never missing.
                    data.putString("ERROR", String.valueOf(ex.getMessage()));
                    error.setData(data);
                    handler.sendMessage(error);
                }
            }
        }).start();
    }
}
