/*
 * requestUid answers at once with AppUtils.getDeviceSerial for the application context; no request
 * is sent and nothing is cached here.
 */
package l5;

import com.evdabex.app.HMApplication;

import app.util.AppUtils;

/**
 * The user id this device sends to the server (the "uid" of every request).
 */
public final class UidManager {
    private UidManager() {
    }

    public static void requestUid(UidListener listener) {
        listener.onUid(AppUtils.getDeviceSerial(HMApplication.getContext()));
    }
}
