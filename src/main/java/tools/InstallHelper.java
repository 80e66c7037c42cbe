/*
 * install gathers every .apk file under the folder and logs the install source. It then hands a
 * single APK to the system installer, or several to MultiApksInstallerActivity together with the
 * app's name and icon. clearDirectory empties a folder depth-first.
 */
package tools;

import android.content.Intent;

import com.evdabex.app.HMApplication;
import com.evdabex.app.hmmvp.allfunction.MultiApksInstallerActivity;

import java.io.File;
import java.util.ArrayList;

import app.util.AppUtils;

/**
 * Installs an unpacked bundle: its one APK through the system installer, several (split) APKs
 * through MultiApksInstallerActivity.
 */
public final class InstallHelper {
    private InstallHelper() {
    }

    public static void install(String from, String appName, String icon, String folder) {
        ArrayList<String> apks = new ArrayList<>();
        collect(new File(folder), apks);
        EventLogger.logEvent("install_from_" + from);
        // If no APK is found, nothing is installed, though the event has already been logged.
        if (apks.size() == 1) {
            AppUtils.installApkNow(HMApplication.getContext(), apks.get(0));
        } else if (apks.size() > 1) {
            Intent intent = new Intent(HMApplication.getContext(), MultiApksInstallerActivity.class);
            intent.putStringArrayListExtra(MultiApksInstallerActivity.KEY_APK_PATHS, apks);
            intent.putExtra(MultiApksInstallerActivity.KEY_TITLE, appName);
            intent.putExtra(MultiApksInstallerActivity.KEY_ICON, icon);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HMApplication.getContext().startActivity(intent);
        }
    }

    private static void collect(File dir, ArrayList<String> apks) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path keeps the APK order the same on every run, including the order in which
        // subfolders are entered.
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, apks);
            } else if (f.getName().endsWith(".apk")) {
                apks.add(f.getAbsolutePath());
            }
        }
    }

    /** Empties a folder, keeping the folder. */
    public static void clearDirectory(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A folder's contents are deleted first because File.delete fails on a folder that
                // is not empty; failed deletions are not reported.
                clearDirectory(f.getPath());
            }
            f.delete();
        }
    }
}
