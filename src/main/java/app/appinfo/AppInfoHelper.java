/*
 * Reads the app's display name by resolving the application label through the package manager.
 */
package app.appinfo;

import android.content.Context;

public final class AppInfoHelper {
    private AppInfoHelper() {
    }

    /** The application label from the manifest. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
