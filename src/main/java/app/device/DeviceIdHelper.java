/*
 * Reads the device's Android ID from the secure settings table through the caller's content
 * resolver.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdHelper {
    private DeviceIdHelper() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
