/*
 * Checks the storage and install permissions and asks for storage access through a headless
 * RequestFragment. requestStoragePermission either answers at once or adds the fragment to the
 * activity and asks. The fragment removes itself when the answer comes and calls onGranted or
 * onDenied. Several public methods just forward to the storage checks. On Android 11 and later,
 * hasManageStoragePermission looks at all-files access instead.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The storage permission: checked, and asked for through a window-less fragment that hands the
 * answer to the caller's callback.
 */
public final class PermissionUtil {
    /**
     * Both read and write must be granted for the check to pass, and both are asked for together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onGranted();

        /** The user said no; most callers have nothing to do then. */
        default void onDenied() {
        }
    }

    private PermissionUtil() {
    }

    public static boolean hasStoragePermission(Context context) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context) {
        return hasStoragePermission(context);
    }

    /** All-files access on Android 11 and later, else the storage permission. */
    public static boolean hasManageStoragePermission(Context context) {
        // API level 30 is Android 11, where all-files access replaces the two storage permissions
        // for this check.
        return Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager() : hasStoragePermission(context);
    }

    public static boolean hasRequiredPermissions(Context context) {
        return hasManageStoragePermission(context);
    }

    public static void requestPermission(Activity activity, PermissionCallback callback) {
        requestStoragePermission(activity, callback);
    }

    public static boolean isInstallPermissionGranted(Context context) {
        // Before API 26 there is no per-app permission to install packages, so it counts as
        // granted.
        return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        // When access is already granted, the callback runs at once, on the caller's thread, and
        // no fragment is added.
        if (hasStoragePermission(activity)) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        // Request code 1 is not checked in the result, so this fragment must be the only request
        // it handles.
        fragment.requestPermissions(STORAGE, 1);
    }

    public static class RequestFragment extends Fragment {
        /**
         * A plain field, so a fragment the system recreates has no callback; the null checks below
         * cover that.
         */
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself first. commitAllowingStateLoss lets the removal go
            // through even if the activity has already saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // One denied permission is enough to call onDenied and stop.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onDenied();
                    }
                    return;
                }
            }
            // An empty result array, which Android gives when the request was interrupted, calls
            // neither method.
            if (callback != null && grantResults.length > 0) {
                callback.onGranted();
            }
        }
    }
}
