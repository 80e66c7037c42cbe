/*
 * Scans two folders on the shared executor and turns each .xapk or .apks file into an XBapkInfo
 * through read(). It then posts the list to the callback on the main thread. Files whose manifest
 * or icon can't be read are skipped. onError is sent only when neither folder could be listed; a
 * folder that is readable but empty gives an empty list.
 */
package xbapk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.app.bean.XBapkInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ExecutorHolder;
import archive.PathEncoder;

/**
 * Finds the .xapk and .apks files in the download folder and the device's Download folder, and
 * reads each one's manifest and icon. The answer comes on the main thread.
 */
public final class XBapkLoader {
    private XBapkLoader() {
    }

    public static void loadXBapkList(final XBapkListCallback callback) {
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<XBapkInfo> list = new ArrayList<>();
                boolean readable = false;
                for (File folder : new File[]{new File(AppConfig.getDownloadPath()),
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}) {
                    File[] files = folder.listFiles();
                    // listFiles returns null for a folder that is missing or can't be read. One
                    // readable folder is enough for success.
                    readable |= files != null;
                    for (File file : files == null ? new File[0] : files) {
                        if (file.getName().endsWith(".xapk") || file.getName().endsWith(".apks")) {
                            XBapkInfo info = read(file.getPath());
                            if (info != null) {
                                list.add(info);
                            }
                        }
                    }
                }
                final boolean found = readable;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (found) {
                            callback.onLoaded(list);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private static XBapkInfo read(String path) {
        try {
            // The manifest text is parsed as JSON. Fields missing from it come out as "" or 0 from
            // the opt getters below.
            JSONObject manifest = new JSONObject(PathEncoder.readManifest(path));
            XBapkInfo info = new XBapkInfo();
            info.setFilePath(path);
            info.setFileType(path.endsWith(".apks") ? "apks" : "xapk");
            // Both suffixes are five characters long, so this strips ".xapk" or ".apks". For
            // example, /d/a.xapk gives /d/a.
            info.setUnzipDirectory(path.substring(0, path.length() - 5));
            info.setAppNamae(manifest.optString("name"));
            info.setVersionName(manifest.optString("version_name"));
            info.setPackageName(manifest.optString("package_name"));
            // The installed flag and the size text are worked out from values set above, so these
            // lines must stay after those setters.
            info.setInstalled(AppUtils.isAppInstalled(info.getPackageName()));
            info.setLongSize(manifest.optLong("total_size"));
            info.setAppSize(AppUtils.formatSize(info.getLongSize(), true));
            info.setBitmap(PathEncoder.readIcon(path));
            return info;
        } catch (Exception e) {
            // A failure in reading the manifest, parsing the JSON or reading the icon skips this
            // file instead of ending the scan.
            return null;
        }
    }
}
