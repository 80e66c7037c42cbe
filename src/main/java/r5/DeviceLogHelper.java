/*
 * Posts one "device" entry whose text is the device info built for this device's id.
 */
package r5;

import app.util.AppUtils;

/** Sends the device's model, system, memory and storage to the server's log. */
public final class DeviceLogHelper {
    private DeviceLogHelper() {
    }

    public static void upload() {
        AppLogHelper.send("device", AppUtils.buildDeviceInfo(AppUtils.getDeviceId()));
    }
}
